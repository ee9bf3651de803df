/*
 * A cell that renders a select element with one option per acceptable value, using the renderer's
 * text as the label and the list index as the option value. The option whose key equals the cell
 * value is marked selected. On a change event, the selected index is mapped back into the same
 * list to find the new value, and that value is passed to finishEditing and the value updater.
 * This only works while the list has not changed since the select was rendered, so
 * setAcceptableValues has to come before render.
 */
package ru.brimelia.platform.gwt.widget.cell;

import com.google.gwt.cell.client.AbstractInputCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.view.client.ProvidesKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Cell form of the ValueListBox: a drop-down of the acceptable values, with their text from the
 * renderer and the cell's value selected by its key.
 */
public class ValueListBoxCell<F> extends AbstractInputCell<F, Void> {

    /**
     * The option value is the list position, not the key, so the element's index lines up with the
     * values list.
     */
    interface Template extends SafeHtmlTemplates {
        @Template("<option value=\"{0}\">{1}</option>")
        SafeHtml deselected(int index, String text);

        @Template("<option value=\"{0}\" selected=\"selected\">{1}</option>")
        SafeHtml selected(int index, String text);
    }

    /**
     * Static, so it is created once on the first construction and shared by all instances.
     */
    private static Template template;

    private final Renderer<F> renderer;
    private final ProvidesKey<F> keyProvider;
    private final List<F> values = new ArrayList<F>();

    public ValueListBoxCell(Renderer<F> renderer, ProvidesKey<F> keyProvider) {
        // Registers interest only in change events, which are the only events handled below.
        super(BrowserEvents.CHANGE);
        if (template == null) {
            template = GWT.create(Template.class);
        }
        this.renderer = renderer;
        this.keyProvider = keyProvider;
    }

    /**
     * Replaces the list wholesale; selects that are already on screen keep their old positions
     * until they are rendered again.
     */
    public void setAcceptableValues(Collection<F> newValues) {
        values.clear();
        values.addAll(newValues);
    }

    @Override
    public void onBrowserEvent(Context context, Element parent, F value, NativeEvent event,
            ValueUpdater<F> valueUpdater) {
        super.onBrowserEvent(context, parent, value, event, valueUpdater);
        if (BrowserEvents.CHANGE.equals(event.getType())) {
            // Assumes the first child of the parent is the select written by render.
            SelectElement select = parent.getFirstChild().cast();
            // Maps the selected position back to a value; choosing the second option gives index 1
            // and so values.get(1).
            F newValue = values.get(select.getSelectedIndex());
            finishEditing(parent, newValue, context.getKey(), valueUpdater);
            if (valueUpdater != null) {
                valueUpdater.update(newValue);
            }
        }
    }

    @Override
    public void render(Context context, F value, SafeHtmlBuilder sb) {
        // A tabindex of -1 keeps the select out of the keyboard tab order.
        sb.appendHtmlConstant("<select tabindex=\"-1\">");
        for (int index = 0; index < values.size(); index++) {
            F option = values.get(index);
            String text = renderer.render(option);
            // If the cell value matches no option, no option gets the selected attribute and the
            // browser shows the first one.
            if (sameKey(option, value)) {
                sb.append(template.selected(index, text));
            } else {
                sb.append(template.deselected(index, text));
            }
        }
        sb.appendHtmlConstant("</select>");
    }

    /**
     * Compares by key with null handling: two nulls match, a null and a non-null never match, and
     * non-null keys are compared with equals.
     */
    private boolean sameKey(F first, F second) {
        Object firstKey = first == null ? null : keyProvider.getKey(first);
        Object secondKey = second == null ? null : keyProvider.getKey(second);
        return firstKey == null ? secondKey == null : firstKey.equals(secondKey);
    }
}
