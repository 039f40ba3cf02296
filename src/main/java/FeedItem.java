/**
 * Holds the data of one feed item.
 */
public final class FeedItem {
    /**
     * Set only by the private constructor, which create calls; with no setters, an item does not
     * change after it is made.
     */
    private String title;
    private String description;
    private int index;

    public static FeedItem create(String title, String description, String link, int index) {
        return new FeedItem(title, description, link, 0);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    private FeedItem(String title, String description, String link, int index) {
        this.title = title;
        this.description = description;
        this.index = index;
    }

    /**
     * Gives the title, a colon and the stored index, such as "News:0".
     */
    public final String toString() {
        return new StringBuffer().append(this.title).append(":").append(this.index).toString();
    }
}
