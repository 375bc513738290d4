/*
 * Loads two room tiles, two roof tiles and a sky strip from PNG resources once, then paints fixed
 * scenes of a three-column building onto a Graphics. All drawing goes through the shared
 * GameCanvas drawImage helper. Each draw method gives a different vertical arrangement: room grids
 * in two alternating patterns, grids shifted upward, and views with sky, a cyan band and roof rows
 * above the rooms. Columns always sit at x 3, 45 and 87, 42 pixels apart, and room rows step by 39
 * pixels.
 */
package solvofen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CityBackdrop
{
	GameCanvas renderer;
	Image sky;
	/**
	 * Index 0 and 1 are two tile variants that the draw methods alternate so that neighbouring
	 * rooms differ.
	 */
	Image[] roofs = new Image[2], rooms = new Image[2];

	public CityBackdrop(GameCanvas renderer)
	{
		this.renderer = renderer;
		// If any load throws, the stack trace is printed and every image not yet loaded, including
		// the sky, stays null.
		try
		{
			for(int i = 0; i < 2; i++) {
				rooms[i] = Image.createImage("/res/room"+i+".png");
				roofs[i] = Image.createImage("/res/room_roof"+i+".png");
			}
			
			sky = Image.createImage("/res/sky.png");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills a 3x3 grid at rows 14, 53 and 92 in a checker pattern starting with variant 0;
	 * drawRoomsB uses the same positions with the variants swapped.
	 */
	public void drawRoomsA(Graphics graphics)
	{
		renderer.drawImage(rooms[0], 3, 14, graphics);
		renderer.drawImage(rooms[1], 45, 14, graphics);
		renderer.drawImage(rooms[0], 87, 14, graphics);
		
		renderer.drawImage(rooms[1], 3, 53, graphics);
		renderer.drawImage(rooms[0], 45, 53, graphics);
		renderer.drawImage(rooms[1], 87, 53, graphics);
		
		renderer.drawImage(rooms[0], 3, 92, graphics);
		renderer.drawImage(rooms[1], 45, 92, graphics);
		renderer.drawImage(rooms[0], 87, 92, graphics);	
	}
	
	public void drawRoomsB(Graphics graphics)
	{
		renderer.drawImage(rooms[1], 3, 14, graphics);
		renderer.drawImage(rooms[0], 45, 14, graphics);
		renderer.drawImage(rooms[1], 87, 14, graphics);
		
		renderer.drawImage(rooms[0], 3, 53, graphics);
		renderer.drawImage(rooms[1], 45, 53, graphics);
		renderer.drawImage(rooms[0], 87, 53, graphics);
		
		renderer.drawImage(rooms[1], 3, 92, graphics);
		renderer.drawImage(rooms[0], 45, 92, graphics);
		renderer.drawImage(rooms[1], 87, 92, graphics);	
	}
	
	public void drawSkyAndRoofs(Graphics graphics)
	{
		// Sky.
		for(int i = 0; i < 64; i++)
		{
			// 64 copies at 2-pixel steps put the last copy at x 126, matching the 128-wide fills.
			renderer.drawImage(sky, i*2, 19, graphics);
		}
		
		graphics.setColor(0, 0xFF, 0xFF);
		// The band covers y 35 to 47 and ends where the outer roofs start at 48.
		graphics.fillRect(0, 35, 128, 13);
		
		// Outer roofs.	
		for(int i = 0; i < 3; i++)
		{
			// Outer roofs go at x 1, 43 and 85, one pixel left of the room columns.
			renderer.drawImage(roofs[0], 1+i*42, 48, graphics);
		}
		
		// Inner roofs.
		renderer.drawImage(roofs[1], 2, 57, graphics);
		renderer.drawImage(roofs[1], 44, 57, graphics);
		renderer.drawImage(roofs[1], 86, 57, graphics);
		
		// Rooms.
		renderer.drawImage(rooms[1], 3, 63, graphics);
		renderer.drawImage(rooms[0], 45, 63, graphics);
		renderer.drawImage(rooms[1], 87, 63, graphics);
		renderer.drawImage(rooms[0], 3, 102, graphics);
		renderer.drawImage(rooms[1], 45, 102, graphics);
		renderer.drawImage(rooms[0], 87, 102, graphics);
	}
	
	/**
	 * Same variant pattern as drawRoomsB, moved up 13 pixels (14 to 1).
	 */
	public void drawRoomsTop(Graphics graphics)
	{
		// Rooms.
		renderer.drawImage(rooms[1], 3, 1, graphics);
		renderer.drawImage(rooms[0], 45, 1, graphics);
		renderer.drawImage(rooms[1], 87, 1, graphics);
		renderer.drawImage(rooms[0], 3, 40, graphics);
		renderer.drawImage(rooms[1], 45, 40, graphics);
		renderer.drawImage(rooms[0], 87, 40, graphics);
		renderer.drawImage(rooms[1], 3, 79, graphics);
		renderer.drawImage(rooms[0], 45, 79, graphics);
		renderer.drawImage(rooms[1], 87, 79, graphics);	
	}
	
	public void drawRoomsOffset(Graphics graphics)
	{
		// Four rows at -12, 27, 66 and 105; the top row starts above y 0, so only its lower part
		// is visible.
		renderer.drawImage(rooms[0], 3, -12, graphics);
		renderer.drawImage(rooms[1], 45, -12, graphics);
		renderer.drawImage(rooms[0], 87, -12, graphics);
		
		renderer.drawImage(rooms[1], 3, 27, graphics);
		renderer.drawImage(rooms[0], 45, 27, graphics);
		renderer.drawImage(rooms[1], 87, 27, graphics);
		
		renderer.drawImage(rooms[0], 3, 66, graphics);
		renderer.drawImage(rooms[1], 45, 66, graphics);
		renderer.drawImage(rooms[0], 87, 66, graphics);
		
		renderer.drawImage(rooms[1], 3, 105, graphics);
		renderer.drawImage(rooms[0], 45, 105, graphics);
		renderer.drawImage(rooms[1], 87, 105, graphics);	
	}
	
	/**
	 * Repeats the lower half of drawSkyAndRoofs moved up 23 pixels (48 to 25, 57 to 34, 63 to 40),
	 * without sky, with a 6-pixel band and the room variants swapped.
	 */
	public void drawRoofBand(Graphics graphics)
	{
		graphics.setColor(0, 0xFF, 0xFF);
		graphics.fillRect(0, 19, 128, 6);
		
		for(int i = 0; i < 3; i++)
		{
			renderer.drawImage(roofs[0], 1+i*42, 25, graphics);
		}
		
		// Inner roofs.
		renderer.drawImage(roofs[1], 2, 34, graphics);
		renderer.drawImage(roofs[1], 44, 34, graphics);
		renderer.drawImage(roofs[1], 86, 34, graphics);
		
		// Rooms.
		renderer.drawImage(rooms[0], 3, 40, graphics);
		renderer.drawImage(rooms[1], 45, 40, graphics);
		renderer.drawImage(rooms[0], 87, 40, graphics);
		renderer.drawImage(rooms[1], 3, 79, graphics);
		renderer.drawImage(rooms[0], 45, 79, graphics);
		renderer.drawImage(rooms[1], 87, 79, graphics);
	}
}
