/*
 * Drives Booklet through Phone the way a user would, on the bundled feed. Each test gets a fresh
 * start, already past the splash, so the list is showing. Screen state is checked in two ways:
 * through private fields of the current screen read by reflection, and through pixels taken from
 * Phone.paint.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Booklet's jobs, each run from the MIDlet's start on the bundled feed.
 */
public class BookletTest {
    private static final int WHITE = 0xffffff;
    /**
     * Grey of the page's scroll arrows, compared with alpha masked off.
     */
    private static final int ARROW = 0x808080;

    /**
     * JUnit makes a new instance per test, so these initialisers start a new MIDlet for each test.
     */
    private Phone phone = new Phone(null);
    private List list = (List)this.phone.current();

    /**
     * Selects the item and fires Select; Phone.command settles, so the page is current on return.
     */
    private void open(int index) {
        this.list.setSelectedIndex(index, true);
        this.phone.command("Select");
    }

    private Vector lines(String name) throws Exception {
        return (Vector)this.phone.field(name);
    }

    private int intField(String name) throws Exception {
        return ((Integer)this.phone.field(name)).intValue();
    }

    /**
     * The pixels are row-major, with the current canvas's width: for width 240, the point (2, 7)
     * is index 7*240+2 = 1682. The mask drops alpha.
     */
    private int colourAt(int[] rgb, int x, int y) {
        return rgb[y * ((Canvas)this.phone.current()).getWidth() + x] & 0xffffff;
    }

    @Test
    public void startShowsTheFeedsTitleAndItsItemsInOrder() {
        assertEquals("Booklet", this.list.getTitle());
        // Titles are listed in feed order.
        String[] titles = {"Welcome", "Reading a page", "Moving between pages", "Leaving"};
        assertEquals(titles.length, this.list.size());
        for (int n = 0; n < titles.length; ++n) {
            assertEquals(titles[n], this.list.getString(n));
        }
    }

    @Test
    public void startShowsTheSplashImageAndAKeyShowsTheList() throws Exception {
        Displayable splash = this.phone.splash;
        assertEquals("SplashScreen", splash.getClass().getName());
        // Phone has already moved past the splash, so it is shown again and settled before
        // painting.
        this.phone.display().setCurrent(splash);
        this.phone.settle();
        int[] rgb = this.phone.paint();
        Canvas canvas = (Canvas)splash;
        // The centre pixel lies on the image, and the corner on the white fill.
        assertEquals(0x0000a0, this.colourAt(rgb, canvas.getWidth() / 2, canvas.getHeight() / 2));
        assertEquals(WHITE, this.colourAt(rgb, 0, 0));
        this.phone.key(Canvas.FIRE);
        assertSame(this.list, this.phone.current());
    }

    @Test
    public void selectOpensTheItemsPageWrappedAtSpacesAndNewlines() throws Exception {
        this.open(2);
        assertEquals("Moving between pages", this.lines("titleLines").elementAt(0));
        // The item's full description, including its newline.
        String text = "Next opens the page of the following item.\n"
            + "After the last item it starts again with the first one. Back returns to the list.";
        Vector lines = this.lines("bodyLines");
        assertTrue(lines.size() > 2);
        int width = ((Canvas)this.phone.current()).getWidth();
        // at walks through text: each line must start exactly at at, and one space or newline must
        // follow it. For example, a line "Next opens the page" moves at from 0 to 19, and the
        // space there takes it to 20.
        int at = 0;
        for (int n = 0; n < lines.size(); ++n) {
            String line = (String)lines.elementAt(n);
            assertTrue(line, text.startsWith(line, at) && line.indexOf('\n') == -1);
            // Each line must fit the width less two pixels.
            assertTrue(line, Font.getDefaultFont().stringWidth(line) <= width - 2);
            at += line.length();
            if (at < text.length()) {
                assertTrue(" \n".indexOf(text.charAt(at++)) != -1);
            }
        }
        // Reaching the end proves that no text was dropped or repeated beyond the separators.
        assertEquals(text.length(), at);
        int[] rgb = this.phone.paint();
        assertEquals(ARROW, this.colourAt(rgb, 2, Font.getDefaultFont().getHeight() / 2));

        this.phone.command("Back");
        this.list.setSelectedIndex(3, true);
        // A second route to the page: the list's own SELECT_COMMAND, sent straight to the display,
        // so settle is called here by hand.
        this.phone.display().commandAction(List.SELECT_COMMAND, this.list);
        this.phone.settle();
        assertEquals("Leaving", this.lines("titleLines").elementAt(0));
    }

    @Test
    public void downAndUpPageThroughALongItem() throws Exception {
        this.open(1);
        Canvas page = (Canvas)this.phone.current();
        // The up arrow sits just below the title lines and the down arrow near the bottom edge.
        int upArrowY = this.lines("titleLines").size() * Font.getDefaultFont().getHeight() + 3;
        int downArrowY = page.getHeight() - 5;
        int[] rgb = this.phone.paint();
        assertEquals(ARROW, this.colourAt(rgb, page.getWidth() / 2, downArrowY));
        assertEquals(WHITE, this.colourAt(rgb, page.getWidth() / 2, upArrowY));
        this.phone.key(Canvas.UP);
        // UP on the first screen leaves topLine at 0.
        assertEquals(0, this.intField("topLine"));

        int firstScreen = this.intField("lastVisibleLine") + 1;
        this.phone.key(Canvas.DOWN);
        // One DOWN advances by a whole screen, to the line after the last one visible.
        assertEquals(firstScreen, this.intField("topLine"));
        rgb = this.phone.paint();
        assertEquals(ARROW, this.colourAt(rgb, page.getWidth() / 2, upArrowY));
        this.phone.key(Canvas.UP);
        assertEquals(0, this.intField("topLine"));

        int last = this.lines("bodyLines").size() - 1;
        // Capped at ten presses, so that paging which never reaches the end fails the assertion
        // instead of looping.
        for (int n = 0; n < 10 && this.intField("lastVisibleLine") < last; ++n) {
            this.phone.key(Canvas.DOWN);
            rgb = this.phone.paint();
        }
        assertEquals(last, this.intField("lastVisibleLine"));
        assertEquals(WHITE, this.colourAt(rgb, page.getWidth() / 2, downArrowY));
        int topLine = this.intField("topLine");
        // At the end, DOWN changes nothing.
        this.phone.key(Canvas.DOWN);
        assertEquals(topLine, this.intField("topLine"));
    }

    @Test
    public void nextOpensTheFollowingItemAndWrapsToTheFirst() throws Exception {
        this.open(2);
        this.phone.command("Next");
        assertEquals("Leaving", this.lines("titleLines").elementAt(0));
        // Moving between pages also moves the list's selection, and it wraps from index 3 to 0.
        assertEquals(3, this.list.getSelectedIndex());
        this.phone.command("Next");
        assertEquals("Welcome", this.lines("titleLines").elementAt(0));
        assertEquals(0, this.list.getSelectedIndex());
    }

    @Test
    public void backAndTheLeftKeyReturnToTheList() {
        this.open(0);
        assertNotEquals(this.list, this.phone.current());
        this.phone.command("Back");
        assertSame(this.list, this.phone.current());
        this.open(0);
        // LEFT on the page works like Back.
        this.phone.key(Canvas.LEFT);
        assertSame(this.list, this.phone.current());
    }

    @Test
    public void exitEndsTheMidlet() {
        // The display goes with the MIDlet, so there is nothing left to settle.
        this.phone.display().commandAction(this.phone.find("Exit"), this.list);
        assertNotEquals("Booklet", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }

    @Test
    public void resumeShowsTheScreenThatWasShowingAtPause() throws Exception {
        this.open(1);
        Displayable page = this.phone.current();
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        // While paused, another screen takes the display; on resume, Booklet must bring back the
        // very same page object.
        midlet.pauseApp();
        this.phone.display().setCurrent(new Form("Another application"));
        this.phone.settle();
        midlet.startApp();
        this.phone.settle();
        assertSame(page, this.phone.current());
    }
}
