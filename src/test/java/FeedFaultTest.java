/*
 * Starts Booklet on feed folders from the test resources that it can only partly read, and checks
 * what the list keeps and what gets printed. startOn sends both standard streams into one buffer
 * while the MIDlet starts, so each test can search the output wherever it was printed. The last
 * test builds FeedParseException directly to check how its message is made up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * Feeds that Booklet can't read in full: what the list keeps and what is printed.
 */
public class FeedFaultTest {
    /**
     * Set by startOn; each test calls it before using these fields.
     */
    private Phone phone;
    private List list;

    /** Starts Booklet on a test feed and returns what it printed. */
    private String startOn(String feed) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes the buffer hold everything by the time toString reads it.
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        try {
            this.phone = new Phone(feed);
            this.list = (List)this.phone.current();
        }
        finally {
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString();
    }

    @Test
    public void aFeedWithNoItemLeavesAnEmptyListWithTheFeedsTitle() {
        String printed = this.startOn("noitem");
        // The list takes its title from the feed, even though the feed has no items.
        assertTrue(printed, printed.indexOf("java.io.IOException: No items in Booklet feed!") != -1);
        assertEquals("Empty", this.list.getTitle());
        assertEquals(0, this.list.size());
        this.phone.command("Select");
        // With nothing to open, Select leaves the list showing.
        assertSame(this.list, this.phone.current());
    }

    @Test
    public void aMalformedFeedKeepsTheItemsBeforeTheFaultAndPrintsWhereItIs() {
        String printed = this.startOn("broken");
        // The broken feed closes title with </titel>; the printed message gives the position of
        // the fault and the expectation kXML reports.
        assertTrue(printed, printed.indexOf("(position:END_TAG </titel>@1:") != -1);
        assertTrue(printed, printed.indexOf(") caused by: org.xmlpull.v1.XmlPullParserException: expected: /title") != -1);
        assertEquals(1, this.list.size());
        assertEquals("One", this.list.getString(0));
    }

    @Test
    public void anItemWithNoDescriptionOpensAPageWithItsTitleAlone() throws Exception {
        // The one item kept from the broken feed has a title but no description.
        this.startOn("broken");
        this.phone.command("Select");
        assertEquals(1, ((Vector)this.phone.field("titleLines")).size());
        assertEquals(0, ((Vector)this.phone.field("bodyLines")).size());
    }

    @Test
    public void parseExceptionMessageLeavesOutEachPartThatIsNull() {
        // With every part null the message is empty. With a message and a cause, the two are
        // joined by " caused by: " and the cause's toString.
        assertEquals("", new FeedParseException(null, null, null).getMessage());
        assertEquals("bad caused by: java.io.IOException: cut", new FeedParseException("bad", null, new IOException("cut")).getMessage());
    }
}
