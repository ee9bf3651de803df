/*
 * Supplies the default look of the button columns: each column gets a new ButtonCell with a
 * Russian label for delete, up or down, and pixel widths of 100, 75 and 65.
 */
package ru.brimelia.platform.gwt.widget.duallist;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Style.Unit;

public abstract class AbstractDualListAppearance implements AbstractDualList.Appearance {
	@Override
	public Cell<String> getDeleteColumnCell() {
		// A new cell is returned per call, so each column built gets its own instance.
		return new ButtonCell();
	}

	@Override
	public String getDeleteColumnText() {
		return "Удалить";
	}

	@Override
	public double getDeleteColumnWidth() {
		return 100;
	}

	@Override
	public Unit getDeleteColumnUnits() {
		return Unit.PX;
	}

	@Override
	public Cell<String> getUpColumnCell() {
		return new ButtonCell();
	}

	@Override
	public String getUpColumnText() {
		return "Вверх";
	}

	@Override
	public double getUpColumnWidth() {
		return 75;
	}

	@Override
	public Unit getUpColumnUnits() {
		return Unit.PX;
	}

	@Override
	public Cell<String> getDownColumnCell() {
		return new ButtonCell();
	}

	@Override
	public String getDownColumnText() {
		return "Вниз";
	}

	@Override
	public double getDownColumnWidth() {
		return 65;
	}

	@Override
	public Unit getDownColumnUnits() {
		return Unit.PX;
	}
}
