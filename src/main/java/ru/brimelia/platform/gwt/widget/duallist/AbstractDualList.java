/*
 * Builds a two-table picker: one table lists items still available, the other lists chosen items
 * with a per-row delete button and optional up and down buttons. Items are registered by key in a
 * shared map, and select and deselect methods move them from one list provider to the other and
 * re-sort. A subclass must call build(), which creates the chosen-items table and hands it to
 * combine() for layout; the available table is created lazily by getItemsToAddTable(). User clicks
 * fire SelectionChangeEvent through the widget's own handler manager.
 */
package ru.brimelia.platform.gwt.widget.duallist;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortEvent.ListHandler;
import com.google.gwt.user.cellview.client.ColumnSortList.ColumnSortInfo;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.ListDataProvider;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.brimelia.platform.gwt.view.client.CheckBoxManagerWithRowSelection;

public abstract class AbstractDualList<T> extends Composite implements SelectionChangeEvent.HasSelectionChangedHandlers {

	/**
	 * The appearance used by the widget.
	 */
	public interface Appearance {
		/**
		 * Cell, label, width and unit for the per-row delete button column; the up and down groups
		 * below play the same role for the reorder buttons, which are only built once order
		 * changing is enabled.
		 */
		Cell<String> getDeleteColumnCell();

		String getDeleteColumnText();

		double getDeleteColumnWidth();

		Unit getDeleteColumnUnits();

		Cell<String> getUpColumnCell();

		String getUpColumnText();

		double getUpColumnWidth();

		Unit getUpColumnUnits();

		Cell<String> getDownColumnCell();

		String getDownColumnText();

		double getDownColumnWidth();

		Unit getDownColumnUnits();
	}

	/**
	 * CSS style used by the widget.
	 */
	public interface Style {
		/**
		 * CSS class names: dualList goes on the root widget returned by combine(), the two table
		 * names on their tables, and buttonColumn on the cells of the delete, up and down columns.
		 */
		String dualList();

		String selectedItemsTable();

		String itemsToAddTable();

		String buttonColumn();
	}

	/**
	 * Receives every event passed to fireEvent, including SelectionChangeEvent, and holds the
	 * handlers registered through addSelectionChangeHandler.
	 */
	protected final HandlerManager handlerManager = new HandlerManager(this);
	protected Appearance appearance;
	protected Style style;
	protected ProvidesKey<T> keyProvider;
	/**
	 * Column descriptions shared by both tables, as a fixed-size list made by Arrays.asList from
	 * the constructor arguments.
	 */
	protected List<ColumnInfo<T>> columnInfos;
	/**
	 * Registry of every item added through addItem or addItems, keyed by keyProvider; it decides
	 * duplicates and resolves the keys given to select, deselect and removeItem, whichever list
	 * the item currently sits in.
	 */
	protected Map<Object, T> itemsMap = new HashMap<Object, T>();

	protected CellTable<T> selectedItemsTable;
	protected ListDataProvider<T> selectedItemsDataProvider = new ListDataProvider<T>();
	/**
	 * Up and down columns stay null until setEnableOrderChanging(true) first runs; the delete
	 * column is made in buildSelectedItemsTable.
	 */
	protected Column<T, String> upColumn;
	protected Column<T, String> downColumn;
	protected Column<T, String> deleteColumn;

	protected CellTable<T> itemsToAddTable;
	protected ListDataProvider<T> itemsToAddDataProvider = new ListDataProvider<T>();
	/**
	 * Null until getItemsToAddTable runs; code that touches it checks for null, or for the table,
	 * first.
	 */
	protected MultiSelectionModel<T> itemsToAddSelectionModel;

	/**
	 * Only EDIT_MODE shows the delete, up and down columns; see setMode.
	 */
	protected DualListMode mode = DualListMode.EDIT_MODE;
	/**
	 * When false, the chosen list is re-sorted after each selection; when true, new items stay
	 * appended at the end and order changes only through the up and down buttons.
	 */
	protected boolean isOrderChangingEnabled = false;

	protected AbstractDualList(Renderer<T> renderer, ProvidesKey<T> keyProvider, Appearance appearance, Style style) {
		// Wraps the renderer in a single column description whose comparator orders items by their
		// rendered text, e.g. "Apple" before "Banana", so both lists sort by display text.
		this(keyProvider, appearance, style,
				new ColumnInfo<T>(null, renderer, new Comparator<T>() {
					@Override
					public int compare(T o1, T o2) {
						return renderer.render(o1).compareTo(renderer.render(o2));
					}

				}, 1, null, null, -1.0, null));
	}

	@SuppressWarnings("unchecked")
	protected AbstractDualList(ProvidesKey<T> keyProvider, Appearance appearance, Style style, ColumnInfo<T>... columnInfos) {
		this.keyProvider = keyProvider;
		this.appearance = appearance;
		this.style = style;
		this.columnInfos = Arrays.asList(columnInfos);
	}

	/**
	 * Creates the chosen-items table: data columns from columnInfos first, then the delete column
	 * as the last column.
	 */
	private CellTable<T> buildSelectedItemsTable() {
		selectedItemsTable = new CellTable<T>(keyProvider);
		selectedItemsTable.addStyleName(style.selectedItemsTable());
		selectedItemsTable.setAutoHeaderRefreshDisabled(true);
		selectedItemsTable.setAutoFooterRefreshDisabled(true);
		selectedItemsTable.setSkipRowHoverStyleUpdate(true);
		selectedItemsTable.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
		// No placeholder shows for an empty list until setEmptyWidget supplies one; page size is
		// the largest int so every chosen row appears on one page.
		selectedItemsTable.setEmptyTableWidget(null);
		selectedItemsTable.setPageSize(Integer.MAX_VALUE);

		selectedItemsDataProvider.addDataDisplay(selectedItemsTable);

		// The sort handler sorts the provider's live list in place, so ColumnSortEvent.fire in
		// sortSelectedItemsTable reorders what the table shows.
		ListHandler<T> sortHandler = new ListHandler<T>(selectedItemsDataProvider.getList());
		selectedItemsTable.addColumnSortHandler(sortHandler);

		addColumns(selectedItemsTable, sortHandler);

		deleteColumn = new Column<T, String>(appearance.getDeleteColumnCell()) {
			@Override
			public String getValue(T object) {
				return appearance.getDeleteColumnText();
			}
		};
		deleteColumn.setFieldUpdater(new FieldUpdater<T, String>() {
			@Override
			public void update(int index, T object, String value) {
				// The delete button moves the row back to the available list and fires a selection
				// change.
				doOnRemoveClick(object);
			}
		});
		deleteColumn.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		deleteColumn.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		deleteColumn.setCellStyleNames(style.buttonColumn());
		selectedItemsTable.addColumn(deleteColumn);
		selectedItemsTable.setColumnWidth(deleteColumn, appearance.getDeleteColumnWidth(), appearance.getDeleteColumnUnits());

		return selectedItemsTable;
	}

	/**
	 * Adds one text column per ColumnInfo in list order and, for those with a comparator,
	 * registers it with the sort handler and records it by sortOrder.
	 */
	private void addColumns(CellTable<T> table, ListHandler<T> sortHandler) {
		// The TreeMap keeps sort orders ascending; a later ColumnInfo with the same sortOrder
		// replaces the earlier one.
		final Map<Integer, Column<T, String>> sortOrderMap = new TreeMap<Integer, Column<T, String>>(new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				return o1 - o2;
			}
		});
		for (final ColumnInfo<T> columnInfo : columnInfos) {
			Column<T, String> column = new Column<T, String>(new TextCell()) {
				@Override
				public String getValue(T object) {
					return columnInfo.getRenderer().render(object);
				}
			};
			if (columnInfo.getComparator() != null) {
				sortHandler.setComparator(column, columnInfo.getComparator());
				sortOrderMap.put(columnInfo.getSortOrder(), column);
			}
			if (columnInfo.getHalign() != null) {
				column.setHorizontalAlignment(columnInfo.getHalign());
			}
			if (columnInfo.getValign() != null) {
				column.setVerticalAlignment(columnInfo.getValign());
			}
			if (columnInfo.getColumnName() == null) {
				table.addColumn(column);
			} else {
				table.addColumn(column, columnInfo.getColumnName());
			}
			// A width of -1.0 means no explicit width is set.
			if (columnInfo.getWidth() != -1.0) {
				table.setColumnWidth(column, columnInfo.getWidth(), columnInfo.getUnit());
			}
		}

		// ColumnSortList.push puts each entry at the head, so after this loop the column with the
		// largest sortOrder leads: with orders 1 and 2, column 2 is primary and the ListHandler
		// sorts by it.
		for (Integer key : sortOrderMap.keySet()) {
			table.getColumnSortList().push(new ColumnSortInfo(sortOrderMap.get(key), true));
		}
	}

	/**
	 * Swaps the row with the one above it: for [a, b, c], up on c removes index 2 and reinserts at
	 * 1, giving [a, c, b]; the first row is left alone and no event fires for it.
	 */
	private void doOnUpClick(T object) {
		List<T> list = selectedItemsDataProvider.getList();
		int index = list.indexOf(object);
		if (index == 0) {
			return;
		}
		list.remove(index);
		list.add(index - 1, object);
		SelectionChangeEvent.fire(this);
	}

	/**
	 * Mirror of doOnUpClick: for [a, b, c], down on a gives [b, a, c]; the last row is left alone.
	 */
	private void doOnDownClick(T object) {
		List<T> list = selectedItemsDataProvider.getList();
		int index = list.indexOf(object);
		if (index == list.size() - 1) {
			return;
		}
		list.remove(index);
		list.add(index + 1, object);
		SelectionChangeEvent.fire(this);
	}

	/**
	 * Appends items to the chosen list, re-sorts it unless manual ordering is on, and removes them
	 * from the available list. When the available table exists each item's checkbox is cleared
	 * first so the selection model keeps no row that is gone. No event fires here; callers decide.
	 */
	private void selectByValues(Collection<T> items) {
		selectedItemsDataProvider.getList().addAll(items);
		if (!isOrderChangingEnabled) {
			sortSelectedItemsTable();
		}

		if (itemsToAddTable != null) {
			for (T item : items) {
				itemsToAddSelectionModel.setSelected(item, false);
				itemsToAddDataProvider.getList().remove(item);
			}
		} else {
			for (T item : items) {
				itemsToAddDataProvider.getList().remove(item);
			}
		}
	}

	/**
	 * Moves items back to the available list and always re-sorts it, since that list has no manual
	 * ordering.
	 */
	private void deselectByValues(Collection<T> items) {
		selectedItemsDataProvider.getList().removeAll(items);
		itemsToAddDataProvider.getList().addAll(items);
		sortItemsToAddTable();
	}

	/**
	 * Re-applies the table's current sort list by firing a sort event that the ListHandler
	 * answers.
	 */
	private void sortSelectedItemsTable() {
		ColumnSortEvent.fire(selectedItemsTable, selectedItemsTable.getColumnSortList());
	}

	/**
	 * Without the table there is no sort handler, so the comparators are applied directly, one
	 * full sort each in ascending sortOrder. Collections.sort is stable, so the last comparator
	 * (largest sortOrder) sets the primary order and earlier ones only break its ties, as with the
	 * table's sort list.
	 */
	private void sortItemsToAddTable() {
		if (itemsToAddTable == null) {
			Map<Integer, Comparator<T>> comparatorMap = new TreeMap<Integer, Comparator<T>>(new Comparator<Integer>() {
				@Override
				public int compare(Integer o1, Integer o2) {
					return o1 - o2;
				}
			});
			for (final ColumnInfo<T> columnInfo : columnInfos) {
				if (columnInfo.getComparator() != null) {
					comparatorMap.put(columnInfo.getSortOrder(), columnInfo.getComparator());
				}
			}
			for (Integer key : comparatorMap.keySet()) {
				Collections.sort(itemsToAddDataProvider.getList(), comparatorMap.get(key));
			}
		} else {
			ColumnSortEvent.fire(itemsToAddTable, itemsToAddTable.getColumnSortList());
		}
	}

	/**
	 * Inserts the up column at index 1, just after the first data column, or removes it at its
	 * current index; down goes at index 2, so with one data column the order is text, up, down,
	 * delete.
	 */
	private void setUpColumnVisible(boolean visible) {
		int index = selectedItemsTable.getColumnIndex(upColumn);
		if (visible) {
			selectedItemsTable.insertColumn(1, upColumn);
			selectedItemsTable.setColumnWidth(upColumn, appearance.getUpColumnWidth(), appearance.getUpColumnUnits());
		} else {
			selectedItemsTable.removeColumn(index);
		}
	}

	private void setDownColumnVisible(boolean visible) {
		int index = selectedItemsTable.getColumnIndex(downColumn);
		if (visible) {
			selectedItemsTable.insertColumn(2, downColumn);
			selectedItemsTable.setColumnWidth(downColumn, appearance.getDownColumnWidth(), appearance.getDownColumnUnits());
		} else {
			selectedItemsTable.removeColumn(index);
		}
	}

	/**
	 * The delete column is appended, so it lands after any up and down columns.
	 */
	private void setDeleteColumnVisible(boolean visible) {
		int index = selectedItemsTable.getColumnIndex(deleteColumn);
		if (visible) {
			selectedItemsTable.addColumn(deleteColumn);
			selectedItemsTable.setColumnWidth(deleteColumn, appearance.getDeleteColumnWidth(), appearance.getDeleteColumnUnits());
		} else {
			selectedItemsTable.removeColumn(index);
		}
	}

	/**
	 * Must run before the widget is used: it creates the chosen-items table, lets the subclass lay
	 * it out with combine(), and initialises the Composite with the result; setEmptyWidget and the
	 * column toggles need that table.
	 */
	protected void build() {
		buildSelectedItemsTable();

		Widget dualList = combine(selectedItemsTable);

		dualList.addStyleName(style.dualList());
		initWidget(dualList);
	}

	/**
	 * Subclass hook returning the root widget that holds the chosen table; it may also place the
	 * available table from getItemsToAddTable.
	 */
	protected abstract Widget combine(CellTable<T> selectedItemsTable);

	/**
	 * Called with the items picked in the available list; an empty pick changes nothing and fires
	 * no event.
	 */
	protected void doOnSelectClick(Collection<T> selected) {
		selectByValues(selected);
		if (!selected.isEmpty()) {
			SelectionChangeEvent.fire(this);
		}
	}

	protected void doOnRemoveClick(T object) {
		deselectByValues(Collections.<T> singletonList(object));
		SelectionChangeEvent.fire(this);
	}

	/**
	 * Creates the available table on the first call and returns the same one afterward: checkbox
	 * column first at 30 px, then the shared data columns. The final sort reorders items added
	 * before the table existed using the table's own sort list.
	 */
	protected CellTable<T> getItemsToAddTable() {
		if (itemsToAddTable == null) {
			itemsToAddTable = new CellTable<T>(keyProvider);
			itemsToAddTable.setWidth("100%");
			itemsToAddTable.setAutoHeaderRefreshDisabled(true);
			itemsToAddTable.setAutoFooterRefreshDisabled(true);
			itemsToAddTable.setSkipRowHoverStyleUpdate(true);
			itemsToAddTable.setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
			itemsToAddTable.setPageSize(Integer.MAX_VALUE);
			itemsToAddTable.addStyleName(style.itemsToAddTable());

			itemsToAddSelectionModel = new MultiSelectionModel<T>(keyProvider);
			itemsToAddTable.setSelectionModel(itemsToAddSelectionModel, new CheckBoxManagerWithRowSelection<T>());

			itemsToAddDataProvider.addDataDisplay(itemsToAddTable);

			ListHandler<T> sortHandler = new ListHandler<T>(itemsToAddDataProvider.getList());
			itemsToAddTable.addColumnSortHandler(sortHandler);

			Column<T, Boolean> checkBoxColumn = new Column<T, Boolean>(new CheckboxCell()) {
				@Override
				public Boolean getValue(T object) {
					// Checkbox state mirrors the multi-selection model.
					return itemsToAddSelectionModel.isSelected(object);
				}
			};
			itemsToAddTable.addColumn(checkBoxColumn);
			itemsToAddTable.setColumnWidth(checkBoxColumn, 30.0, Unit.PX);

			addColumns(itemsToAddTable, sortHandler);

			sortItemsToAddTable();
		}
		return itemsToAddTable;
	}

	/**
	 * Needs build() to have run, since selectedItemsTable is created there.
	 */
	public void setEmptyWidget(Widget widget) {
		selectedItemsTable.setEmptyTableWidget(widget);
	}

	/**
	 * Выключает/включает возможность изменения порядка в списке добавленных
	 * элементов
	 */
	public void setEnableOrderChanging(boolean enable) {
		// An unchanged value returns early, so the columns are never inserted twice.
		if (this.isOrderChangingEnabled == enable) {
			return;
		}
		this.isOrderChangingEnabled = enable;
		// Up and down columns are created once and reused on later toggles.
		if (enable && upColumn == null) {
			upColumn = new Column<T, String>(appearance.getUpColumnCell()) {
				@Override
				public String getValue(T object) {
					return appearance.getUpColumnText();
				}
			};
			upColumn.setFieldUpdater(new FieldUpdater<T, String>() {
				@Override
				public void update(int index, T object, String value) {
					doOnUpClick(object);
				}
			});
			upColumn.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
			upColumn.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			upColumn.setCellStyleNames(style.buttonColumn());

			downColumn = new Column<T, String>(appearance.getDownColumnCell()) {
				@Override
				public String getValue(T object) {
					return appearance.getDownColumnText();
				}
			};
			downColumn.setFieldUpdater(new FieldUpdater<T, String>() {
				@Override
				public void update(int index, T object, String value) {
					doOnDownClick(object);
				}
			});
			downColumn.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
			downColumn.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			downColumn.setCellStyleNames(style.buttonColumn());
		}

		// Outside edit mode only the flag changes; setMode shows the columns when edit mode
		// returns.
		boolean editVisible = mode == DualListMode.EDIT_MODE;
		if (!editVisible) {
			return;
		}
		setUpColumnVisible(enable);
		setDownColumnVisible(enable);
	}

	public ProvidesKey<T> getKeyProvider() {
		return keyProvider;
	}

	/**
	 * Добавляет элемент в список доступных
	 * 
	 * @param item
	 *            Добавляемый элемент
	 */
	public void addItem(T item) {
		// Duplicate keys are ignored, keeping the first item registered with that key.
		if (itemsMap.get(keyProvider.getKey(item)) != null) {
			return;
		}
		itemsMap.put(keyProvider.getKey(item), item);
		itemsToAddDataProvider.getList().add(item);
		sortItemsToAddTable();
	}

	/**
	 * Добавляет элементы в список доступных
	 * 
	 * @param items
	 *            Добавляемые элементы
	 */
	public void addItems(Collection<T> items) {
		for (T item : items) {
			if (itemsMap.get(keyProvider.getKey(item)) != null) {
				continue;
			}
			itemsMap.put(keyProvider.getKey(item), item);
			itemsToAddDataProvider.getList().add(item);
		}
		// One sort after the whole batch rather than one per item.
		sortItemsToAddTable();
	}

	/**
	 * Удаляет элемент из списков
	 * 
	 * @param itemKey
	 *            Ключ удаляемого элемента полученный с помощью
	 *            ProvidesKey.getKey()
	 */
	public void removeItem(Object itemKey) {
		// Unknown keys are ignored; the item leaves whichever list holds it, and in the available
		// list its checkbox is cleared first.
		T item = itemsMap.get(itemKey);
		if (item == null) {
			return;
		}
		itemsMap.remove(itemKey);
		if (selectedItemsDataProvider.getList().contains(item)) {
			selectedItemsDataProvider.getList().remove(item);
		} else {
			if (itemsToAddSelectionModel != null) {
				itemsToAddSelectionModel.setSelected(item, false);
			}
			itemsToAddDataProvider.getList().remove(item);
		}
	}

	/**
	 * Удаляет все элементы из списков
	 */
	public void clearItems() {
		itemsMap.clear();
		selectedItemsDataProvider.getList().clear();
		if (itemsToAddSelectionModel != null) {
			itemsToAddSelectionModel.clear();
		}
		itemsToAddDataProvider.getList().clear();
	}

	/**
	 * Добавляет коллекцию элементов в список выбранных
	 * 
	 * @param keys
	 *            коллекция ключей объектов
	 */
	public void select(Collection<?> keys) {
		// Keys that are unknown or already chosen are skipped; unlike doOnSelectClick, no
		// selection change event fires.
		List<T> checkedItems = new ArrayList<T>();
		List<T> selected = selectedItemsDataProvider.getList();
		for (Object key : keys) {
			T item = itemsMap.get(key);
			if (item != null && !selected.contains(item)) {
				checkedItems.add(item);
			}
		}
		selectByValues(checkedItems);
	}

	/**
	 * Выбрать все элементы
	 */
	public void selectAll() {
		// The available items are copied into the chosen list before the available list is
		// cleared, so this order of steps must be kept; no event fires.
		List<T> itemsToAddList = itemsToAddDataProvider.getList();
		selectedItemsDataProvider.getList().addAll(itemsToAddList);
		if (!isOrderChangingEnabled) {
			sortSelectedItemsTable();
		}
		if (itemsToAddSelectionModel != null) {
			itemsToAddSelectionModel.clear();
		}
		itemsToAddList.clear();
	}

	/**
	 * Убирает коллекцию элементов из списка выбранных
	 * 
	 * @param keys
	 *            коллекция ключей объектов
	 */
	public void deselect(Collection<?> keys) {
		// Only keys whose items are currently chosen are moved back; no event fires.
		List<T> checkedItems = new ArrayList<T>();
		List<T> selected = selectedItemsDataProvider.getList();
		for (Object key : keys) {
			T item = itemsMap.get(key);
			if (item != null && selected.contains(item)) {
				checkedItems.add(item);
			}
		}
		deselectByValues(checkedItems);
	}

	/**
	 * Убрать все элементы из списка выбранных
	 */
	public void deselectAll() {
		// Items are copied and sorted into the available list before the chosen list is cleared;
		// no event fires.
		itemsToAddDataProvider.getList().addAll(selectedItemsDataProvider.getList());
		sortItemsToAddTable();
		selectedItemsDataProvider.getList().clear();
	}

	/**
	 * Получить список выбранных элементов
	 * 
	 * @return Список выбранных элементов
	 */
	public List<T> getSelected() {
		// Returns a copy, so changes by the caller do not reach the table.
		return new ArrayList<T>(selectedItemsDataProvider.getList());
	}

	/**
	 * Устанавливает режим работы виджета
	 * 
	 * @param mode
	 *            просмотр или редактирование
	 */
	public void setMode(DualListMode mode) {
		// The delete column is toggled on each mode change, the up and down columns only while
		// order changing is on; an unchanged mode returns early so columns are not added or
		// removed twice.
		if (this.mode == mode) {
			return;
		}
		this.mode = mode;
		boolean editVisible = mode == DualListMode.EDIT_MODE;
		setDeleteColumnVisible(editVisible);
		if (!isOrderChangingEnabled) {
			return;
		}
		setUpColumnVisible(editVisible);
		setDownColumnVisible(editVisible);
	}

	@Override
	public void fireEvent(GwtEvent<?> event) {
		handlerManager.fireEvent(event);
	}

	@Override
	public HandlerRegistration addSelectionChangeHandler(SelectionChangeEvent.Handler handler) {
		return handlerManager.addHandler(SelectionChangeEvent.getType(), handler);
	}

}
