/*
 * Holds three string values through plain getters and setters; each value is null until it is set.
 */
package free.mojo.com.callmonuitor.gil.bg.mj.model;

/**
 * POJO Class holding three text values.
 **/
public class TextBlock {
    /**
     * No setter checks its input, so null or empty text is stored exactly as given.
     */
    private String title,subtitle,footer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

}
