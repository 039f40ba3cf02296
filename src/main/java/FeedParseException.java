/**
 * Parser exception whose message gives the parser position and an
 * optional nested exception.
 */
public final class FeedParseException
extends Exception {
    private Throwable cause;

    public FeedParseException(String description) {
        super(description);
    }

    public FeedParseException(String description, MarkupParser parser, Throwable cause) {
        // Joins the parts, skipping any that are null. For description "bad", a parser and no
        // cause, the message is "bad (position:P) ", with P the parser's position text.
        super((description == null ? "" : new StringBuffer().append(description).append(" ").toString()) + (parser == null ? "" : new StringBuffer().append("(position:").append(parser.getPosition()).append(") ").toString()) + (cause == null ? "" : new StringBuffer().append("caused by: ").append(cause).toString()));
        this.cause = cause;
    }

    public final void printStackTrace() {
        if (this.cause == null) {
            super.printStackTrace();
        } else {
            // Locking System.err keeps the message line and the nested trace together for other
            // writers that lock it as well.
            synchronized (System.err) {
                System.err.println(new StringBuffer().append(super.getMessage()).append("; nested exception is:").toString());
                this.cause.printStackTrace();
            }
        }
    }
}
