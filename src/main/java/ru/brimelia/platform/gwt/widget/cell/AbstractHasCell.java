/*
 * Builds a cell and its field updater once, in the constructor, and hands back those same objects
 * from every later getter call.
 */
package ru.brimelia.platform.gwt.widget.cell;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.HasCell;

public abstract class AbstractHasCell<T, C> implements HasCell<T, C> {
    
    private Cell<C> cell;
    private FieldUpdater<T, C> fieldUpdater;
    
    /**
     * Both factory methods run before any subclass field initializers, so they must not depend on
     * subclass state.
     */
    public AbstractHasCell() {
        cell = buildCell();
        fieldUpdater = buildFieldUpdater();
    }
    
    public abstract Cell<C> buildCell();
    public abstract FieldUpdater<T, C> buildFieldUpdater();
    
    @Override
    public Cell<C> getCell() {
        return cell;
    }

    @Override
    public FieldUpdater<T, C> getFieldUpdater() {
        return fieldUpdater;
    }

}
