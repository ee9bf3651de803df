/*
 * Cell-table header that draws a caption above an embedded filter cell. render writes two divs,
 * the escaped caption and then the cell's own markup, so the filter cell sits in the header
 * element's second child. onBrowserEvent relies on that order to route events to the cell.
 * onPreviewColumnSortEvent allows sorting only when the click did not land inside the filter part.
 */
package ru.brimelia.platform.gwt.widget.filterheader;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Header;

public abstract class FilterHeader<H> extends Header<H> {
    protected String text;
    protected Appearance appearance;

    public interface Resources extends ClientBundle {
        @ClientBundle.Source("FilterHeader.css")
        FilterHeader.Style style();
    }

    public interface Style extends CssResource {
        String filterHeader();
        String captionPart();
        String filterPart();
    }

    public interface Appearance {
        FilterHeader.Resources getResources();
    }

    public FilterHeader(String text, Cell<H> cell) {
        this(text, cell, GWT.<FilterHeader.Appearance>create(FilterHeader.Appearance.class));
    }

    public FilterHeader(String text, Cell<H> cell, Appearance appearance) {
        super(cell);
        this.text = text;
        this.appearance = appearance;
        FilterHeader.Style style = appearance.getResources().style();
        style.ensureInjected();
        // Calls super directly because the overridden setHeaderStyleNames would prepend the header
        // class a second time.
        super.setHeaderStyleNames(style.filterHeader());
    }

    @Override
    public void render(Cell.Context context, SafeHtmlBuilder sb) {
        Style style = appearance.getResources().style();

        // Header part
        sb.appendHtmlConstant("<div class=\""+style.captionPart()+"\">");
        sb.appendEscaped(text);
        sb.appendHtmlConstant("</div>");

        sb.appendHtmlConstant("<div class=\""+style.filterPart()+"\">");
        super.render(context, sb);
        sb.appendHtmlConstant("</div>");

    }

    @Override
    public void setHeaderStyleNames(String stylesList) {
        // Keeps the bundle's header class first. For example, "extra" becomes the filterHeader
        // class name, a space, then "extra".
        super.setHeaderStyleNames(appearance.getResources().style().filterHeader() + " " + stylesList);
    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element elem, NativeEvent event) {
        // Child 1 is the second div written by render, so the cell receives events against its own
        // wrapper rather than the whole header.
        super.onBrowserEvent(context, (Element)elem.getChild(1), event);
    }

    public boolean onPreviewColumnSortEvent(Cell.Context context, Element elem, NativeEvent event) {
        Element filterPart = null;
        Element previewElement = event.getEventTarget().cast();
        // Climbs from the event target until it reaches a table cell, the document root, or an
        // element carrying the filter-part class.
        while (previewElement != null && !TableCellElement.is(previewElement) && filterPart == null) {
            if (previewElement.hasClassName(appearance.getResources().style().filterPart())) {
                filterPart = previewElement;
            }
            previewElement = previewElement.getParentElement();
        }
        return filterPart == null; // Allow sort when click not on filter element
    }
}
