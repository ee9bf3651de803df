/*
 * Button whose face is a one-row, three-cell table: the image in the first cell, a spacer in the
 * second and the caption in the third. The constructor renders the table from the appearance's
 * template, attaches the image, and keeps references to the spacer and caption cells. The
 * overridden text and HTML methods touch only the caption cell, leaving the image in place. The
 * spacer width drops to zero for an empty caption, so an image-only button has no trailing gap.
 */
package ru.brimelia.platform.gwt.widget.imagebutton;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.dom.client.TableElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Image;

public class ImageButton extends Button {
    public interface Templates extends SafeHtmlTemplates {
        @Template("<table><tbody><tr><td valign='middle' class='{0}'></td><td></td><td valign='middle' class='{1}'></td></tr></tbody></table>")
        SafeHtml imageLeft(String imageCellClass, String htmlCellClass);
    }

    public interface Resources extends ClientBundle {
        @Source("ImageButton.css")
        Style style();
    }

    public interface Style extends CssResource {
        String imageButton();
        String imageCell();
        String htmlCell();
    }

    public interface Appearance {
        Resources getResources();
        Templates getTemplates();
        String getSpacing();
    }

    private Appearance appearance;
    private Image image;

    private TableCellElement spacingCell;
    private TableCellElement htmlCell;

    public ImageButton() {
        this(GWT.<Appearance>create(Appearance.class));
    }

    public ImageButton(Appearance appearance) {
        this.image = new Image();
        this.appearance = appearance;

        Resources resources = appearance.getResources();
        Style style = resources.style();
        style.ensureInjected();
        Templates templates = appearance.getTemplates();
        addStyleName(style.imageButton());
        // super.setHTML is needed because the overridden setHTML writes into htmlCell, which is
        // not assigned yet.
        super.setHTML(templates.imageLeft(style.imageCell(), style.htmlCell()).asString());

        // The button's first child element is the template's table, so row 0 holds the three cells
        // in template order.
        TableElement tableElm = (TableElement) getElement().getFirstChildElement();
        NodeList<TableRowElement> rows = tableElm.getRows();
        NodeList<TableCellElement> cells = rows.getItem(0).getCells();
        cells.getItem(0).appendChild(image.getElement());
        spacingCell = cells.getItem(1);
        htmlCell = cells.getItem(2);
    }

    public ImageButton(ImageResource image, String html) {
        this();
        setImageResource(image);
        setHTML(html);
    }

    public ImageButton(ImageResource image, String html, ClickHandler handler) {
        this(image, html);
        addClickHandler(handler);
    }

    public void setImageResource(ImageResource imageResource) {
        this.image.setResource(imageResource);
    }

    public String getHTML() {
        return htmlCell.getInnerHTML();
    }

    public String getText() {
        return htmlCell.getInnerText();
    }

    @Override
    public void setHTML(String html) {
        htmlCell.setInnerHTML(html);
        // An empty html sets width "0". Any other value, for example "Save", sets the appearance
        // spacing, which is "2px" with the default appearance.
        spacingCell.setAttribute("width", html.isEmpty() ? "0" : appearance.getSpacing());
    }

    public void setText(String text) {
        htmlCell.setInnerText(text);
        // Follows the same spacing rule as setHTML, but the caption is stored as plain text, so
        // markup characters appear literally.
        spacingCell.setAttribute("width", text.isEmpty() ? "0" : appearance.getSpacing());
    }
}
