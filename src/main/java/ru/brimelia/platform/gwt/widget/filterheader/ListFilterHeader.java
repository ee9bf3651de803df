/*
 * Filter header whose filter cell is a ValueListBoxCell built from a renderer and key provider;
 * the key provider defaults to SimpleKeyProvider. The cell is fetched lazily and cached so callers
 * can replace its list of choices.
 */
package ru.brimelia.platform.gwt.widget.filterheader;

import com.google.gwt.text.shared.Renderer;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SimpleKeyProvider;

import java.util.Collection;

import ru.brimelia.platform.gwt.widget.cell.ValueListBoxCell;

public abstract class ListFilterHeader<F> extends FilterHeader<F> {

    private ValueListBoxCell<F> valueListBoxCell;

    public ListFilterHeader(String text, Renderer<F> renderer) {
        this(text, renderer, new SimpleKeyProvider<F>());
    }

    public ListFilterHeader(String text, Renderer<F> renderer, ProvidesKey<F> keyProvider) {
        super(text, new ValueListBoxCell<F>(renderer, keyProvider));
    }

    public ValueListBoxCell<F> getValueListBoxCell() {
        if (valueListBoxCell == null) {
            // The cast holds because both constructors pass a ValueListBoxCell to super.
            valueListBoxCell = (ValueListBoxCell<F>) getCell();
        }
        return valueListBoxCell;
    }

    public void setAcceptableValues(Collection<F> newValues) {
        getValueListBoxCell().setAcceptableValues(newValues);
    }
}
