/**
 * Holds the title and text of one feed item.
 */
public final class PageText {
    private String title;
    private String description;

    /**
     * Values are stored as given; null text yields no wrapped lines.
     */
    public PageText(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }
}
