/*
 * Runs the game's lifecycle: the first start builds the canvas, attaches an engine and displays
 * it, and later resume, pause and destroy calls go to that same canvas.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;
import unnamed.GameScreen;
import unnamed.GameScreen2;

public class TheInfectedMIDlet extends MIDlet {
    private GameScreen canvas;

    @Override
    public void startApp() {
        // The canvas is null only on the first start, so a restart after pause resumes the
        // existing canvas instead of rebuilding it.
        if (canvas == null) {
            canvas = new GameScreen2(this);
            new GameEngine(canvas);
            Display.getDisplay(this).setCurrent(canvas);
        } else {
            canvas.showNotify();
        }
    }

    @Override
    public void destroyApp(boolean unconditional) {
        canvas.handleVisibility(3);
    }

    @Override
    public void pauseApp() {
        canvas.hideNotify();
    }
}
