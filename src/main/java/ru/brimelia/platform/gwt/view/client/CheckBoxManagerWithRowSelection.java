package ru.brimelia.platform.gwt.view.client;

import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.SelectionModel;

/**
 * Selection manager for a table with a checkbox column: a click anywhere in a row, the checkbox
 * included, toggles the selection of that row and leaves the other rows as they are.
 */
public class CheckBoxManagerWithRowSelection<T> implements CellPreviewEvent.Handler<T> {

    @Override
    public void onCellPreview(CellPreviewEvent<T> event) {
        if (BrowserEvents.CLICK.equals(event.getNativeEvent().getType())) {
            SelectionModel<? super T> selectionModel = event.getDisplay().getSelectionModel();
            T value = event.getValue();
            selectionModel.setSelected(value, !selectionModel.isSelected(value));
        }
    }
}
