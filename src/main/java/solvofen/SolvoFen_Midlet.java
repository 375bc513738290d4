/*
 * The MIDlet that starts the game: startApp builds the one GameCanvas and shows it. GameCanvas
 * calls destroyApp and notifyDestroyed itself when the player chooses exit.
 */
package solvofen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SolvoFen_Midlet extends MIDlet {
    GameCanvas gameCanvas;

    /**
     * startApp runs again after every resume, so the canvas is built only the first time.
     */
    public void startApp() {
        if (gameCanvas == null)
            gameCanvas = new GameCanvas(this);
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
