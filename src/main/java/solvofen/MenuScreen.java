/*
 * Draws the menu-like screens as plain text: the main menu, the three character cards, the help
 * pages, the message card before each wave, the boss trail, the game-over card and the pause
 * dialog. GameCanvas's keyPressed moves messageStep, menuSelection and helpPage; the draw methods
 * only read them.
 */
package solvofen;

import javax.microedition.lcdui.Graphics;

public class MenuScreen {
    GameCanvas canvas;
    /**
     * Left soft key presses counted on a wave's message card before the wave starts.
     */
    int messageStep   = 0;
    /**
     * Main-menu highlight: 0 start, 1 help, 2 exit.
     */
    int menuSelection = 0;
    int helpPage      = 0;

    public MenuScreen(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Draws two lines of text on a black box in the middle of the screen, so a card stays
     * readable over the scene drawn before it.
     */
    void drawCard(String first, String second, Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(4, 40, 120, 40);
        canvas.drawText(first, 10, 44, g);
        canvas.drawText(second, 10, 60, g);
    }

    /**
     * Draws entries one under another, with a marker before the one at selected.
     */
    void drawEntries(String[] entries, int selected, Graphics g) {
        for (int i = 0; i < entries.length; i++)
            canvas.drawText((i == selected ? "> " : "  ") + entries[i], 30, 36 + i * 18, g);
    }

    public void drawMainMenu(Graphics g) {
        drawEntries(new String[]{"Start", "Help", "Exit"}, menuSelection, g);
    }

    public void drawSaradaCard(Graphics g) {
        drawCard("Sarada  1/3", "< >  OK: play", g);
    }

    public void drawJakarCard(Graphics g) {
        drawCard("Jakar  2/3", "< >  OK: play", g);
    }

    public void drawBindCard(Graphics g) {
        drawCard("Bind  3/3", "< >  OK: play", g);
    }

    /**
     * The pages tell the keys keyPressed handles in play, then the soft keys.
     */
    public void drawHelpScreen(Graphics g) {
        if (helpPage == 0)      drawCard("1-6: shoot slot", "8: switch view", g);
        else if (helpPage == 1) drawCard("Other view: 1/2", "gun, 7: bomb", g);
        else                    drawCard("Right soft: pause", "Left soft: OK", g);
        canvas.drawText("< " + (helpPage + 1) + "/3 >", 44, 100, g);
    }

    /**
     * The first press steps the wave 1 to 3 cards from their title to the prompt.
     */
    public void drawTerrorOne(Graphics g) {
        drawCard("Wave 1: terror", messageStep == 0 ? "Spare hostages" : "OK: start", g);
    }

    public void drawTerrorTwo(Graphics g) {
        drawCard("Wave 2: terror", messageStep == 0 ? "Spare hostages" : "OK: start", g);
    }

    public void drawTerrorThree(Graphics g) {
        drawCard("Wave 3: terror", messageStep == 0 ? "Spare hostages" : "OK: start", g);
    }

    /**
     * Boss cards take three presses, which the second line counts down.
     */
    public void drawInjilOne(Graphics g) {
        drawCard("Boss 1 is here", "OK x" + (3 - messageStep), g);
    }

    public void drawInjilTwo(Graphics g) {
        drawCard("Boss 1 is down", "OK: next wave", g);
    }

    public void drawInjilThree(Graphics g) {
        drawCard("Boss 2 is here", "OK x" + (3 - messageStep), g);
    }

    public void drawInjilFour(Graphics g) {
        drawCard("Boss 2 is down", "OK: next wave", g);
    }

    public void drawGunFireOne(Graphics g) {
        drawCard("Boss 3 on roof", "OK x" + (3 - messageStep), g);
    }

    public void drawGunFireTwo(Graphics g) {
        drawCard("Boss 3 is down", "OK: go on", g);
    }

    /**
     * Shown after the last boss and after the last life, with the last boss over the card.
     */
    public void drawBossTrail(Graphics g) {
        drawCard(canvas.lives == 0 ? "You are down" : "The city is safe", "OK", g);
        canvas.drawImage(canvas.unitManager.boss3Images[0], 54, 84, g);
    }

    public void drawGameOver(Graphics g) {
        drawCard("Game over", "OK: title", g);
    }

    public void drawPauseMenu(Graphics g) {
        drawEntries(new String[]{"Resume", "Exit"}, 0, g);
    }

    public void drawPauseMenuAlt(Graphics g) {
        drawEntries(new String[]{"Resume", "Exit"}, 1, g);
    }
}
