/*
 * Holds the href, title and optional color that HyperlinkCell reads when rendering; there are no
 * setters, and any field may be null.
 */
package ru.brimelia.platform.gwt.widget.cell;

public class HyperlinkCellData {

    private String href;
    private String title;
    private String color;
    
    /**
     * Leaves color null, which renders a plain link.
     */
    public HyperlinkCellData(String href, String title) {
        this(href, title, null);
    }
    
    public HyperlinkCellData(String href, String title, String color) {
        this.href = href;
        this.title = title;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }
    
    public String getColor() {
        return color;
    }
    
}
