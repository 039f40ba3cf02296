/*
 * Wraps one kXML pull parser so that feed-reading code sees a single fault type,
 * FeedParseException, in place of XmlPullParserException. setInput must be called before next,
 * require or nextText can read anything, because the parser has no input until then. Each wrapped
 * fault passes this wrapper along with the original exception as its cause. IOException is not
 * wrapped, so read failures stay separate from markup faults.
 */
import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Feed parser that hands each call on to kXML and reports its faults as FeedParseException.
 */
public final class MarkupParser {
    /**
     * One parser per wrapper: each call moves on the position that later calls read from.
     */
    private KXmlParser parser = new KXmlParser();

    public final void setInput(Reader reader) throws FeedParseException {
        try {
            this.parser.setInput(reader);
        }
        catch (XmlPullParserException e) {
            // The null message leaves the cause and this wrapper to describe the fault.
            throw new FeedParseException(null, this, e);
        }
    }

    public final int next() throws FeedParseException, IOException {
        try {
            return this.parser.next();
        }
        catch (XmlPullParserException e) {
            throw new FeedParseException(null, this, e);
        }
    }

    public final void require(int type, String namespace, String name) throws FeedParseException, IOException {
        try {
            this.parser.require(type, namespace, name);
        }
        catch (XmlPullParserException e) {
            throw new FeedParseException(null, this, e);
        }
    }

    public final String nextText() throws FeedParseException, IOException {
        try {
            return this.parser.nextText();
        }
        catch (XmlPullParserException e) {
            throw new FeedParseException(null, this, e);
        }
    }

    public final String getName() {
        return this.parser.getName();
    }

    public final int getDepth() {
        return this.parser.getDepth();
    }

    public final String getPosition() {
        // kXML builds this text from the current event, element and line:column.
        return this.parser.getPositionDescription();
    }
}
