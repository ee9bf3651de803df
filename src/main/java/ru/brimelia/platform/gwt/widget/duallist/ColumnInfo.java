package ru.brimelia.platform.gwt.widget.duallist;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.user.client.ui.HasHorizontalAlignment.HorizontalAlignmentConstant;
import com.google.gwt.user.client.ui.HasVerticalAlignment.VerticalAlignmentConstant;

import java.util.Comparator;

/**
 * Describes one column of the dual list tables. A null comparator leaves the column unsortable, a
 * null name leaves it without a header, null alignments keep the defaults and a width of -1.0
 * sets no width.
 */
public class ColumnInfo<T> {
	private String columnName;
	private Renderer<T> renderer;
	private Comparator<T> comparator;
	private int sortOrder;
	private HorizontalAlignmentConstant halign;
	private VerticalAlignmentConstant valign;
	private double width;
	private Unit unit;

	public ColumnInfo(String columnName, Renderer<T> renderer, Comparator<T> comparator, int sortOrder,
			HorizontalAlignmentConstant halign, VerticalAlignmentConstant valign, double width, Unit unit) {
		this.columnName = columnName;
		this.renderer = renderer;
		this.comparator = comparator;
		this.sortOrder = sortOrder;
		this.halign = halign;
		this.valign = valign;
		this.width = width;
		this.unit = unit;
	}

	public String getColumnName() {
		return columnName;
	}

	public Renderer<T> getRenderer() {
		return renderer;
	}

	public Comparator<T> getComparator() {
		return comparator;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public HorizontalAlignmentConstant getHalign() {
		return halign;
	}

	public VerticalAlignmentConstant getValign() {
		return valign;
	}

	public double getWidth() {
		return width;
	}

	public Unit getUnit() {
		return unit;
	}
}
