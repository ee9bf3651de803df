/*
 * Exercises the two dual-list widgets, which split items between a selected table and an
 * items-to-add table, by clicking buttons and row controls and then reading the selection and the
 * visible rows. RENDERER shows items by name and KEYS identifies them by id. names() joins the
 * names, so each list is compared in order as one string. DialogDualList picks items in a dialog
 * found in the root panel, and SlideDualList switches between the slides of a tab panel that
 * slide() reads. The last test uses the API alone with keys: a duplicate key is dropped and an
 * unknown key is ignored.
 */
package ru.brimelia.platform.gwt.widget.duallist;

import com.google.gwt.dom.client.Element;
import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.ProvidesKey;

import java.util.Arrays;
import java.util.List;

import ru.brimelia.platform.gwt.widget.WidgetTestCase;

/**
 * DialogDualList and SlideDualList with their default appearances, driven by clicks.
 */
public class DualListTest extends WidgetTestCase {

    static class Item {
        final int id;
        final String name;

        Item(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final AbstractRenderer<Item> RENDERER = new AbstractRenderer<Item>() {
        @Override
        public String render(Item item) {
            return item.name;
        }
    };

    /**
     * Items are identified by id, so two Items with the same id count as the same entry.
     */
    static final ProvidesKey<Item> KEYS = item -> item.id;

    /**
     * Declared and added in the order c, a, b; the abc seen in the add table shows that its rows
     * come out ordered, not in insertion order.
     */
    private final Item c = new Item(3, "c");
    private final Item a = new Item(1, "a");
    private final Item b = new Item(2, "b");
    /**
     * Counts selection change events; the dialog test expects one after two items are confirmed
     * together.
     */
    private int selectionEvents;
    private DialogBox dialog;

    private String names(List<Item> items) {
        StringBuilder names = new StringBuilder();
        for (Item item : items) {
            names.append(item.name);
        }
        return names.toString();
    }

    /**
     * Clicks the cell's button, else its input, else the cell itself, so one helper drives every
     * kind of row control.
     */
    private static void clickRow(CellTable<Item> table, int row, int column) {
        Element cell = table.getRowElement(row).getCells().getItem(column);
        Element control = cell.getElementsByTagName("button").getItem(0);
        if (control == null) {
            control = cell.getElementsByTagName("input").getItem(0);
        }
        click(control != null ? control : cell);
    }

    /** The index of the slide shown: the tab panel is the widget listening on its element. */
    private static int slide(SlideDualList<Item> list) {
        // Walks up from the selected table to the gwt-TabLayoutPanel element, then asks the widget
        // registered as that element's listener for its selected tab.
        Element element = list.selectedItemsTable.getElement();
        while (!"gwt-TabLayoutPanel".equals(element.getClassName())) {
            element = element.getParentElement();
        }
        return ((TabLayoutPanel) Event.getEventListener(element)).getSelectedIndex();
    }

    public void testDialogDualList() {
        final DialogDualList<Item> list = new DialogDualList<Item>("Выбранные", "Добавление", RENDERER, KEYS);
        list.addSelectionChangeHandler(event -> selectionEvents++);
        RootPanel.get().add(list);
        list.addItems(Arrays.asList(c, a, b));
        // The dialog is shown on clicking Добавить, so the next step looks for it among the root
        // panel's children.
        steps(() -> click(button(list.getElement(), "Добавить")),
                () -> {
                    for (Widget widget : RootPanel.get()) {
                        // Keeps the last DialogBox among the root children.
                        dialog = widget instanceof DialogBox ? (DialogBox) widget : dialog;
                    }
                    assertTrue(dialog.isShowing());
                    assertEquals("abc", names(list.itemsToAddTable.getVisibleItems()));
                    // Marks a and c for adding; b stays unmarked.
                    clickRow(list.itemsToAddTable, 0, 1);
                    clickRow(list.itemsToAddTable, 2, 0);
                },
                () -> click(button(dialog.getElement(), "Выбрать")),
                () -> {
                    assertFalse(dialog.isShowing());
                    assertEquals("ac", names(list.getSelected()));
                    assertEquals("b", names(list.itemsToAddTable.getVisibleItems()));
                    // Confirming two items at once fires a single selection event.
                    assertEquals(1, selectionEvents);
                    // Column 1 of a selected row removes that row; a goes back, and the add table
                    // lists ab again.
                    clickRow(list.selectedItemsTable, 0, 1);
                },
                () -> {
                    assertEquals("c", names(list.getSelected()));
                    assertEquals("ab", names(list.itemsToAddTable.getVisibleItems()));
                    // selectAll moves every item into the selection, and order changing adds the
                    // row controls used in the next steps.
                    list.selectAll();
                    list.setEnableOrderChanging(true);
                },
                () -> clickRow(list.selectedItemsTable, 0, 2),
                () -> {
                    assertEquals("bac", names(list.getSelected()));
                    // From bac to bca: the control in column 1 of the last row moves c up one
                    // place.
                    clickRow(list.selectedItemsTable, 2, 1);
                },
                () -> {
                    assertEquals("bca", names(list.getSelected()));
                    int columns = list.selectedItemsTable.getColumnCount();
                    // Read mode hides Добавить and drops three columns from the selected table.
                    list.setMode(DualListMode.READ_MODE);
                    assertEquals("none", button(list.getElement(), "Добавить").getStyle().getDisplay());
                    assertEquals(columns - 3, list.selectedItemsTable.getColumnCount());
                });
    }

    public void testSlideDualList() {
        final SlideDualList<Item> list = new SlideDualList<Item>("Выбранные", "Добавление", 24, RENDERER, KEYS);
        list.setSize("400px", "300px");
        RootPanel.get().add(list);
        list.addItems(Arrays.asList(b, a));
        steps(() -> {
                    assertEquals(0, slide(list));
                    assertTrue(list.getElement().getInnerText().contains("Выбранные"));
                    click(button(list.getElement(), "Добавить"));
                },
                () -> {
                    assertTrue(list.getElement().getInnerText().contains("Добавление"));
                    // innerText skips hidden content, so only the add slide's title is seen while
                    // that slide is shown.
                    assertFalse(list.getElement().getInnerText().contains("Выбранные"));
                    assertEquals(1, slide(list));
                    clickRow(list.itemsToAddTable, 0, 1);
                    clickRow(list.itemsToAddTable, 1, 1);
                },
                () -> click(button(list.getElement(), "Выбрать")),
                () -> {
                    assertEquals("ab", names(list.getSelected()));
                    assertTrue(list.getElement().getInnerText().contains("Выбранные"));
                    assertEquals(0, slide(list));
                    // With every item selected, no Добавить button is found; it comes back once
                    // one item is removed.
                    assertNull(button(list.getElement(), "Добавить"));
                    clickRow(list.selectedItemsTable, 1, 1);
                },
                () -> {
                    assertEquals("a", names(list.getSelected()));
                    assertNotNull(button(list.getElement(), "Добавить"));
                });
    }

    public void testKeysRuleTheLists() {
        DialogDualList<Item> list = new DialogDualList<Item>(null, null, RENDERER, KEYS);
        list.addItem(a);
        // A second item with id 1 is ignored; the add list keeps the first a.
        list.addItem(new Item(1, "another a"));
        list.addItems(Arrays.asList(b, c));
        assertEquals("abc", names(list.itemsToAddDataProvider.getList()));

        // Key 42 matches no item and is skipped; the selection reads ac even though the keys were
        // given as 3 and then 1.
        list.select(Arrays.asList(3, 1, 42));
        assertEquals("ac", names(list.getSelected()));
        list.deselect(Arrays.asList(1, 42));
        assertEquals("c", names(list.getSelected()));
        assertEquals("ab", names(list.itemsToAddDataProvider.getList()));

        // Removing one selected item and one unselected item drops each from whichever list holds
        // it.
        list.removeItem(3);
        list.removeItem(2);
        assertEquals("", names(list.getSelected()));
        assertEquals("a", names(list.itemsToAddDataProvider.getList()));
        list.select(Arrays.asList(1));
        list.addItem(b);
        // clearItems empties both lists, even while an item is selected.
        list.clearItems();
        assertTrue(list.getSelected().isEmpty());
        assertTrue(list.itemsToAddDataProvider.getList().isEmpty());
    }
}
