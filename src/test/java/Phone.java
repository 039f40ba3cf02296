import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts Booklet in MicroEmulator's headless mode and works its screen as a user would.
 */
final class Phone {
    private DisplayAccess display;
    /** The screen that showed first, before a key went on to the list. */
    final Displayable splash;

    /**
     * Starts Booklet; a feed folder of the test resources puts its z.dat in front of the bundled
     * one.
     */
    Phone(String feed) {
        if (feed == null) {
            Headless.main(new String[] {"Booklet"});
        } else {
            // getResource finds the folder on the test classpath, and getFile yields the path of
            // its z.dat; a missing folder gives null here and a NullPointerException.
            String dir = Phone.class.getResource("/" + feed + "/z.dat").getFile();
            // Cutting the file name leaves the folder with its trailing slash, e.g.
            // "/t/noitem/z.dat" becomes "/t/noitem/".
            dir = dir.substring(0, dir.length() - "z.dat".length());
            Headless.main(new String[] {"--appclasspath", dir, "Booklet"});
        }
        this.display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The splash must be current before it is recorded; FIRE then goes on to the list.
        this.settle();
        this.splash = this.current();
        this.key(Canvas.FIRE);
    }

    /** Waits until the display has handled every event queued so far, screen changes included. */
    void settle() {
        // callSerially runs the task only after the events queued before it, so the latch opening
        // means they are handled.
        final CountDownLatch done = new CountDownLatch(1);
        this.display.getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            // A 10-second limit makes a stuck display fail the test instead of hanging it.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the display did not settle");
            }
        }
        catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    DisplayAccess display() {
        return this.display;
    }

    Displayable current() {
        return this.display.getCurrent();
    }

    /** Finds the command with this label on the current screen. */
    Command find(String label) {
        // An unknown label is an AssertionError that names the screen, not a null.
        Vector commands = this.display.getCurrentUI().getCommandsUI();
        for (int n = 0; n < commands.size(); ++n) {
            Command c = ((CommandUI)commands.elementAt(n)).getCommand();
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        throw new AssertionError("no command " + label + " on " + this.current());
    }

    /** Fires the command with this label on the current screen. */
    void command(String label) {
        this.display.commandAction(this.find(label), this.current());
        this.settle();
    }

    /** Presses the key of a game action, such as Canvas.DOWN, on the current canvas. */
    void key(int gameAction) {
        // Key codes vary by device, so the canvas maps the game action to its own code.
        this.display.keyPressed(((Canvas)this.current()).getKeyCode(gameAction));
        // Once for the key itself, once for a screen change that handling it has queued.
        this.settle();
        this.settle();
    }

    /** Paints the current screen and returns its pixels, row by row. */
    int[] paint() {
        Canvas canvas = (Canvas)this.current();
        // The image is the canvas's size and is read with a scan length of its width, so pixel
        // indices match colourAt.
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        this.display.paint(image.getGraphics());
        int[] rgb = new int[canvas.getWidth() * canvas.getHeight()];
        image.getRGB(rgb, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
        return rgb;
    }

    /** Reads a field of the current screen, whose class the emulator's loader holds. */
    Object field(String name) throws Exception {
        // Reflection reaches private fields of the screen, looked up on its runtime class.
        Field f = this.current().getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(this.current());
    }
}
