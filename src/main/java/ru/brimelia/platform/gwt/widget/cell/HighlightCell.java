package ru.brimelia.platform.gwt.widget.cell;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

/**
 * Cell for highlighted textual values.<br />
 * Clients must implement method <code>getSearchRegExp()</code>, which defines
 * the pattern whose matches are highlighted inside the cell.<br />
 * If it returns null, the string is rendered as is.
 */
public abstract class HighlightCell extends AbstractCell<String> {

    /**
     * Wraps capture group 1 of every match, so the search pattern must define a first capturing
     * group.
     */
    private static final String replaceString
            = "<span style='background-color:yellow;font-weight:bold;'>$1</span>";

    public HighlightCell() {
        super();
    }

    @Override
    public void render(Context context, String value, SafeHtmlBuilder sb) {
        // Null and empty values render nothing.
        if (value == null || value.isEmpty()) {
            return;
        }
        if (getSearchRegExp() != null) {
            // The pattern runs on the HTML-escaped value, so it must match escaped text, e.g. "&"
            // as "&amp;".
            value = getSearchRegExp().replace(SafeHtmlUtils.htmlEscape(value), replaceString);
            sb.append(SafeHtmlUtils.fromTrustedString(value));
        } else {
            sb.appendEscaped(value);
        }
    }

    public abstract RegExp getSearchRegExp();

}
