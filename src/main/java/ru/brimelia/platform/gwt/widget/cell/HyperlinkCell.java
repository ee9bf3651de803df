/*
 * Renders a HyperlinkCellData as an HTML anchor. A null value renders nothing. An empty URL gives
 * a grey anchor with no href. Otherwise it gives a link, with the data's color as an inline style
 * when one is set. The title is always escaped as plain text.
 */
package ru.brimelia.platform.gwt.widget.cell;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safecss.shared.SafeStylesUtils;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;

public class HyperlinkCell extends AbstractCell<HyperlinkCellData> {

    private static Templates templates = GWT.create(Templates.class);

    interface Templates extends SafeHtmlTemplates {
        @Template("<a href=\"{0}\">{1}</a>")
        SafeHtml cell(SafeUri url, SafeHtml title);
        @Template("<a style=\"color: rgb(204, 204, 204);\">{0}</a>")
        SafeHtml cell(SafeHtml title);
        @Template("<a href=\"{0}\" style=\"{2};\">{1}</a>")
        SafeHtml coloredCell(SafeUri url, SafeHtml title, SafeStyles styles);
    }

    public HyperlinkCell() {
        super();
    }

    @Override
    public void render(Context context, HyperlinkCellData value, SafeHtmlBuilder sb) {

        if (value == null) {
            return;
        }

        // A null href becomes an empty string before conversion, so a missing link falls into the
        // no-href branch below.
        SafeUri safeUrl = UriUtils.fromString(nullToEmpty(value.getHref()));

        SafeHtml safeTitle = SafeHtmlUtils.fromString(nullToEmpty(value.getTitle()));

        SafeHtml rendered = null;

        // Tests the converted URI, not the raw href; e.g. href null gives "" and so the grey
        // title-only anchor.
        if (isNullOrEmpty(safeUrl.asString())) {

            rendered = templates.cell(safeTitle);

        } else {

            // Only reached with a non-empty URL; a color without a link is ignored.
            if (!isNullOrEmpty(value.getColor())) {

                // The color string goes into the style attribute as given, with no further checks
                // here.
                SafeStyles safeStyles = SafeStylesUtils.forTrustedColor(value.getColor());

                rendered = templates.coloredCell(safeUrl, safeTitle, safeStyles);

            } else {

                rendered = templates.cell(safeUrl, safeTitle);

            }

        }

        sb.append(rendered);
    }

    /**
     * Maps null to "" so the escaping and URI helpers always get a string.
     */
    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
