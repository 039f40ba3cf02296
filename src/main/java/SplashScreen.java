/*
 * Shows an image centred on a white canvas, and on any key press switches the display to the
 * screen given at construction.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that shows an image centred on a blank screen until a key is pressed.
 */
public final class SplashScreen
extends Canvas {
    private Image image;
    private Display display;
    private Displayable next;

    public SplashScreen(String imageName, Display d, Displayable next) throws IOException {
        // Loads a resource image; a missing or unreadable resource fails the constructor with
        // IOException.
        this.image = Image.createImage(imageName);
        this.display = d;
        this.next = next;
    }

    public final void paint(Graphics g) {
        // The white fill covers the whole canvas, so the image's edges sit on white.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(this.image, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    protected final void keyPressed(int keyCode) {
        // With a null next screen, key presses are ignored and the splash stays up.
        if (this.next != null) {
            this.display.setCurrent(this.next);
        }
    }
}
