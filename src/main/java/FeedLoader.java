/*
 * Reads the bundled feed resource once, at construction, into a title string and a vector of items
 * that the screens read by index. The constructor opens the stream, hands it to parseFeed and
 * closes it. Read or parse errors are printed, and the loader keeps whatever title and items were
 * collected before the failure, possibly none.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Loads the feed bundled as /z.dat and keeps its title and items.
 */
public final class FeedLoader {
    private Vector items;
    /**
     * Stays empty when no title element comes before the first item.
     */
    private String title = "";

    public FeedLoader(MIDlet booklet) {
        this.items = new Vector();
        InputStream is = null;
        try {
            try {
                is = this.getClass().getResourceAsStream("/z.dat");
                this.parseFeed(is);
            }
            finally {
                if (is != null) {
                    is.close();
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (FeedParseException e) {
            e.printStackTrace();
        }
    }

    public final int getItemCount() {
        return this.items.size();
    }

    private void parseFeed(InputStream is) throws FeedParseException, IOException {
        MarkupParser xpp = new MarkupParser();
        Reader reader = new InputStreamReader(is);
        xpp.setInput(reader);
        xpp.next();
        xpp.require(XmlPullParser.START_TAG, null, null);
        // Scans the header events up to the first element named item, and the last title seen
        // wins. Reaching depth 1 is treated as the header ending with no item, which raises an
        // IOException.
        while (!"item".equals(xpp.getName())) {
            xpp.next();
            if ("title".equals(xpp.getName())) {
                this.title = xpp.nextText();
            } else if ("copyright".equals(xpp.getName())) {
                // Simply absorb the copyright text
                xpp.nextText();
            }
            if (xpp.getDepth() != 1) continue;
            throw new IOException("No items in Booklet feed!");
        }
        do {
            xpp.require(XmlPullParser.START_TAG, null, null);
            String title = "";
            String description = "";
            String link = "";
            // Each child of an item must be a start tag with only text inside, closed by its own
            // end tag. Title, description and link are kept, and other names are ignored.
            while (xpp.next() != XmlPullParser.END_TAG) {
                xpp.require(XmlPullParser.START_TAG, null, null);
                String name = xpp.getName();
                String text = xpp.nextText();
                if (name.equals("title")) {
                    title = text;
                } else if (name.equals("description")) {
                    description = text;
                } else if (name.equals("link")) {
                    link = text;
                }
                xpp.require(XmlPullParser.END_TAG, null, name);
            }
            FeedItem item = FeedItem.create(title, description, link, 0);
            this.items.addElement(item);
            // Steps past the item's end tag; the loop goes on only while the next event is named
            // item.
            xpp.next();
        } while ("item".equals(xpp.getName()));
    }

    public final FeedItem getItem(int index) {
        return (FeedItem)this.items.elementAt(index);
    }

    public final String getTitle() {
        return this.title;
    }
}
