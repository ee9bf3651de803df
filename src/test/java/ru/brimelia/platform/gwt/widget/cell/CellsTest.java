/*
 * Renders small CellTables of Row objects on the page and drives the platform's cells through
 * synthetic DOM events: the list filter header, the editable number cell, hyperlink and highlight
 * cells, and AbstractHasCell inside a CompositeCell. column() adds a column that reads a Row
 * through a function, show() sets the rows and attaches the table, and cell() returns the td for a
 * row and column. gwtSetUp builds a new table for each test. The fields log, filter and search are
 * shared with the callbacks and overridden methods, and steps make each check run only after the
 * table has rendered.
 */
package ru.brimelia.platform.gwt.widget.cell;

import com.google.gwt.cell.client.ButtonCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.CompositeCell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.cell.client.HasCell;
import com.google.gwt.cell.client.TextCell;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.SelectElement;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import ru.brimelia.platform.gwt.widget.WidgetTestCase;
import ru.brimelia.platform.gwt.widget.filterheader.ListFilterHeader;

/**
 * The filter header and the cells in a CellTable on the page.
 */
public class CellsTest extends WidgetTestCase {

    /**
     * Row type of the tables; amount is mutable so that the number column's updater can write back
     * the committed value.
     */
    static class Row {
        final String name;
        Number amount;
        final HyperlinkCellData link;

        Row(String name, Number amount, HyperlinkCellData link) {
            this.name = name;
            this.amount = amount;
            this.link = link;
        }
    }

    private final List<String> log = new ArrayList<String>();
    private CellTable<Row> table;
    /**
     * Global regexp with one group; the highlight test expects each match wrapped in a span, and
     * setting this to null turns highlighting off.
     */
    private RegExp search = RegExp.compile("(ab)", "g");

    private <C> Column<Row, C> column(Cell<C> cell, final Function<Row, C> value) {
        Column<Row, C> column = new Column<Row, C>(cell) {
            @Override
            public C getValue(Row row) {
                return value.apply(row);
            }
        };
        // Adds the column to the table as a side effect; the header test removes it again so it
        // can re-add it with its own header.
        table.addColumn(column);
        return column;
    }

    private Element cell(int row, int column) {
        // Cells of the rendered row element, indexed from 0; this only works once the table has
        // rendered, that is, inside a step.
        return table.getRowElement(row).getCells().getItem(column);
    }

    private void show(Row... rows) {
        table.setRowData(Arrays.asList(rows));
        RootPanel.get().add(table);
    }

    @Override
    protected void gwtSetUp() {
        table = new CellTable<Row>();
    }

    /**
     * The value the header's overridden getValue returns; the updater sets it and redraws the
     * headers, so the select follows it.
     */
    private String filter;

    private Element th() {
        return table.getElement().getElementsByTagName("th").getItem(0);
    }

    private SelectElement select() {
        return th().getElementsByTagName("select").getItem(0).cast();
    }

    private void pick(int index) {
        // Setting selectedIndex from script fires no change event, so one is dispatched by hand
        // for the header to react.
        select().setSelectedIndex(index);
        select().dispatchEvent(Document.get().createChangeEvent());
    }

    public void testListFilterHeader() {
        Column<Row, String> names = column(new TextCell(), row -> row.name);
        // Removed and re-added below with the filter header; it is sortable so that a click on the
        // header title sorts.
        table.removeColumn(names);
        names.setSortable(true);
        ListFilterHeader<String> header = new ListFilterHeader<String>("Город", new AbstractRenderer<String>() {
            @Override
            public String render(String value) {
                // null renders as все, the entry that means no filter.
                return value == null ? "все" : value;
            }
        }) {
            @Override
            public String getValue() {
                return filter;
            }
        };
        // null comes first, so index 0 is the no-filter entry.
        header.setAcceptableValues(Arrays.asList(null, "Казань", "Москва"));
        header.setUpdater(value -> {
            log.add("filter " + value);
            filter = value;
            table.redrawHeaders();
        });
        table.addColumn(names, header);
        table.addColumnSortHandler(event -> log.add("sort"));
        show(new Row("Москва", 1, null), new Row("Казань", 2, null));
        steps(() -> {
            // The header text is the title followed by every option's text; whitespace is stripped
            // before comparing.
            assertEquals("ГородвсеКазаньМосква", th().getInnerText().replaceAll("\\s", ""));
            assertEquals(0, select().getSelectedIndex());
            // A click on the select itself must neither filter nor sort, since the log below holds
            // only the pick.
            click(select());
            pick(2);
            assertEquals(Arrays.asList("filter Москва"), log);
            // A click on the first div of the header is expected to sort, not filter.
            click(th().getElementsByTagName("div").getItem(0));
            assertEquals(Arrays.asList("filter Москва", "sort"), log);
            // After picking 1 and then 2, the select shows index 2 again after the redraw, because
            // the redraw reads the value from getValue.
            pick(1);
            pick(2);
            assertEquals(2, select().getSelectedIndex());
            pick(0);
            assertEquals(0, select().getSelectedIndex());
            // For a value outside the list, no option is marked selected after the redraw.
            filter = "Омск";
            table.redrawHeaders();
            assertFalse(select().getInnerHTML().contains("selected"));
        });
    }

    /**
     * The DOM flag that is true once a handler has called preventDefault on the event.
     */
    private static native boolean defaultPrevented(NativeEvent event) /*-{
        return event.defaultPrevented;
    }-*/;

    /**
     * Dispatches a keyup or keydown on the editor input and reports whether the cell cancelled the
     * key's default action.
     */
    private boolean key(String type, int keyCode) {
        NativeEvent event = "keyup".equals(type)
                ? Document.get().createKeyUpEvent(false, false, false, false, keyCode)
                : Document.get().createKeyDownEvent(false, false, false, false, keyCode);
        input().dispatchEvent(event);
        return defaultPrevented(event);
    }

    private InputElement input() {
        return cell(0, 0).getElementsByTagName("input").getItem(0).cast();
    }

    private void amountColumn() {
        // Format 0.00 gives two decimals, so 1.5 is shown as 1.50.
        Column<Row, Number> amounts = column(new EditNumberCell(NumberFormat.getFormat("0.00")), row -> row.amount);
        // Writes the committed value back to the row and logs it; Escape must not reach this
        // updater.
        amounts.setFieldUpdater((index, row, value) -> {
            row.amount = value;
            log.add("amount " + value);
        });
    }

    public void testEditNumberCell() {
        amountColumn();
        show(new Row("a", 1.5, null));
        // The first step clicks into the cell, and the editor input is present from the next step
        // on.
        steps(() -> click(cell(0, 0)),
                () -> {
                    assertEquals("1.50", input().getValue());
                    // Caret at 2, just after the point in 1.50; typing 7 there gives 1.70. The key
                    // counts as prevented because the cell edits the value itself.
                    EditNumberCell.setCaretPosition(input(), 2);
                    assertTrue(key("keydown", '7'));
                    assertEquals("1.70", input().getValue());
                    // A letter is swallowed as well, while the left arrow keeps its default so the
                    // caret can move.
                    assertTrue(key("keydown", 'A'));
                    assertFalse(key("keydown", KeyCodes.KEY_LEFT));
                    // MINUS_KEY toggles the sign: 1.70 becomes -1.70, and a second press turns it
                    // back.
                    key("keydown", EditNumberCell.MINUS_KEY);
                    assertEquals("-1.70", input().getValue());
                    key("keydown", EditNumberCell.MINUS_KEY);
                    assertEquals("1.70", input().getValue());
                    // Enter on keyup commits; the next step expects exactly one update, with 1.7.
                    key("keyup", KeyCodes.KEY_ENTER);
                },
                () -> {
                    // The log prints the Number as 1.7, while the cell shows 1.70 through the
                    // format.
                    assertEquals(Arrays.asList("amount 1.7"), log);
                    assertEquals("1.70", cell(0, 0).getInnerText());
                    // A digit typed on the cell while not editing opens the editor with that digit
                    // as the value, 5.00.
                    cell(0, 0).dispatchEvent(Document.get().createKeyDownEvent(false, false, false, false, '5'));
                },
                () -> {
                    assertEquals("5.00", input().getValue());
                    // Escape leaves editing without calling the updater; the cell shows 1.70 again
                    // and the log still holds one entry.
                    key("keyup", KeyCodes.KEY_ESCAPE);
                },
                () -> {
                    assertEquals(0, cell(0, 0).getElementsByTagName("input").getLength());
                    assertEquals("1.70", cell(0, 0).getInnerText());
                    assertEquals(1, log.size());
                });
    }

    public void testEditNumberCellFromBlank() {
        amountColumn();
        show(new Row("e", null, null));
        steps(() -> click(cell(0, 0)),
                () -> {
                    // A null amount is edited as 0.00, with the caret at 1, just after the integer
                    // digit.
                    assertEquals("0.00", input().getValue());
                    assertEquals(1, EditNumberCell.getCaretPosition(input()));
                    key("keyup", KeyCodes.KEY_ESCAPE);
                },
                () -> {
                    assertEquals(0, cell(0, 0).getElementsByTagName("input").getLength());
                    // After Escape, a null amount renders as a non-breaking space, not as 0.00.
                    assertEquals("\u00a0", cell(0, 0).getInnerText());
                    cell(0, 0).dispatchEvent(Document.get().createKeyDownEvent(false, false, false, false, '7'));
                },
                () -> {
                    assertEquals("7.00", input().getValue());
                    // A keyup of the digit itself leaves the value at 7.00; Enter then commits,
                    // and the value is logged as 7.
                    key("keyup", '7');
                    key("keyup", KeyCodes.KEY_ENTER);
                },
                () -> {
                    assertEquals(Arrays.asList("amount 7"), log);
                    assertEquals("7.00", cell(0, 0).getInnerText());
                });
    }

    public void testHyperlinkAndHighlightCells() {
        // The link column reads HyperlinkCellData; the rows cover a normal href, an empty href and
        // a third argument that ends up in the style.
        column(new HyperlinkCell(), row -> row.link);
        column(new HighlightCell() {
            @Override
            public RegExp getSearchRegExp() {
                return search;
            }
        }, row -> row.name);
        // The name contains ab twice, once inside angle brackets, which must still render as
        // escaped text.
        show(new Row("<ab> ab", 0, new HyperlinkCellData("#a", "A&B")),
                new Row("b", 0, new HyperlinkCellData("", "grey")),
                new Row("c", 0, new HyperlinkCellData("#c", "C", "red")));
        steps(() -> {
            Element link = cell(0, 0).getElementsByTagName("a").getItem(0);
            assertEquals("A&B", link.getInnerText());
            assertTrue(link.getAttribute("href").endsWith("#a"));
            Element grey = cell(1, 0).getElementsByTagName("a").getItem(0);
            // An empty href yields an anchor with no href attribute.
            assertFalse(grey.hasAttribute("href"));
            assertEquals("grey", grey.getInnerText());
            assertTrue(cell(2, 0).getElementsByTagName("a").getItem(0).getAttribute("style").contains("red"));

            assertEquals("<ab> ab", cell(0, 1).getInnerText());
            // Both matches, including the one inside <ab>, are wrapped in spans, while the visible
            // text stays the same.
            assertEquals(2, cell(0, 1).getElementsByTagName("span").getLength());
            assertEquals("ab", cell(0, 1).getElementsByTagName("span").getItem(0).getInnerText());
            // With no regexp, the redraw in the next step is expected to render plain text without
            // spans.
            search = null;
            table.redraw();
        }, () -> {
            assertEquals("<ab> ab", cell(0, 1).getInnerText());
            assertEquals(0, cell(0, 1).getElementsByTagName("span").getLength());
        });
    }

    /**
     * Supplies a ButtonCell, a field updater that logs the button's value with the row name, and a
     * constant label as the cell value.
     */
    private class NamedButton extends AbstractHasCell<Row, String> {
        private final String label;

        NamedButton(String label) {
            this.label = label;
        }

        @Override
        public Cell<String> buildCell() {
            return new ButtonCell();
        }

        @Override
        public FieldUpdater<Row, String> buildFieldUpdater() {
            return (index, row, value) -> log.add(value + " " + row.name);
        }

        @Override
        public String getValue(Row row) {
            return label;
        }
    }

    public void testAbstractHasCellInCompositeCell() {
        List<HasCell<Row, ?>> cells = new ArrayList<HasCell<Row, ?>>();
        cells.add(new NamedButton("one"));
        cells.add(new NamedButton("two"));
        // The column value is the row itself, which CompositeCell hands to each HasCell's
        // getValue.
        column(new CompositeCell<Row>(cells), row -> row);
        show(new Row("a", 0, null));
        steps(() -> {
            assertEquals("onetwo", cell(0, 0).getInnerText());
            // Clicking the second button runs only that button's updater, with its label and the
            // row's name.
            click(cell(0, 0).getElementsByTagName("button").getItem(1));
            assertEquals(Arrays.asList("two a"), log);
        });
    }
}
