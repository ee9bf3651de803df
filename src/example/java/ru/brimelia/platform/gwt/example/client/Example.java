/*
 * Builds a demonstration page when the module loads by adding the library's widgets to the root
 * panel one after another. Both dual lists and the table's filter header draw their entries from
 * the same city list and the same null-aware renderer. The cityFilter field is shared by the
 * header and its updater: the header reads it as its value and the updater writes it. The table
 * mask and the confirm action both go through after(), which runs a command once after one second,
 * so each masking step is undone by a timer rather than by real work.
 */
package ru.brimelia.platform.gwt.example.client;

import com.google.gwt.cell.client.TextCell;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.datepicker.client.DateBox;
import com.google.gwt.view.client.SimpleKeyProvider;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import gwtupload.client.SingleUploader;
import ru.brimelia.platform.gwt.gwtupload.client.RussianUploaderConstants;
import ru.brimelia.platform.gwt.widget.cell.EditNumberCell;
import ru.brimelia.platform.gwt.widget.cell.HighlightCell;
import ru.brimelia.platform.gwt.widget.cell.HyperlinkCell;
import ru.brimelia.platform.gwt.widget.cell.HyperlinkCellData;
import ru.brimelia.platform.gwt.widget.confirm.Confirm;
import ru.brimelia.platform.gwt.widget.datebox.DateBoxResources;
import ru.brimelia.platform.gwt.widget.duallist.DialogDualList;
import ru.brimelia.platform.gwt.widget.duallist.SlideDualList;
import ru.brimelia.platform.gwt.widget.errordecorator.ErrorDecorator;
import ru.brimelia.platform.gwt.widget.filterheader.ListFilterHeader;
import ru.brimelia.platform.gwt.widget.imagebutton.ImageButton;
import ru.brimelia.platform.gwt.widget.imagehyperlink.ImageHyperlink;
import ru.brimelia.platform.gwt.widget.loadingindicator.LoadingIndicator;
import ru.brimelia.platform.gwt.widget.loadingindicator.WidgetLoadingIndicator;
import ru.brimelia.platform.gwt.widget.notice.NoticeBox;

/**
 * Puts the library's widgets on one page, one after another.
 */
public class Example implements EntryPoint {

    /**
     * Entries for both dual lists; the filter header repeats these cities behind a leading null
     * entry.
     */
    private static final List<String> CITIES = Arrays.asList("Москва", "Казань", "Самара", "Омск");

    /**
     * Shared by the dual lists, the filter header and the filter label, so a null value always
     * reads as "все" instead of the text "null".
     */
    private static final AbstractRenderer<String> TEXT = new AbstractRenderer<String>() {
        @Override
        public String render(String text) {
            return text == null ? "все" : text;
        }
    };

    /**
     * Fixed row for the demo table; city feeds three of the columns and amount feeds the number
     * column.
     */
    private static class Row {
        final String city;
        final double amount;

        Row(String city, double amount) {
            this.city = city;
            this.amount = amount;
        }
    }

    /**
     * Starts as null, so the header first shows the null entry, which TEXT renders as "все".
     */
    private String cityFilter;

    @Override
    public void onModuleLoad() {
        RootPanel page = RootPanel.get();

        DialogDualList<String> dialogDualList = new DialogDualList<String>("Выбранные города", "Добавить города",
                TEXT, new SimpleKeyProvider<String>());
        dialogDualList.addItems(CITIES);
        page.add(dialogDualList);

        SlideDualList<String> slideDualList = new SlideDualList<String>("Выбранные города", "Добавить города", 24,
                TEXT, new SimpleKeyProvider<String>());
        slideDualList.setSize("400px", "250px");
        slideDualList.addItems(CITIES);
        page.add(slideDualList);

        final CellTable<Row> table = new CellTable<Row>();
        final Label filter = new Label("Фильтр: все");
        // getValue is overridden to return the field, so the header always shows whatever the
        // updater last stored.
        ListFilterHeader<String> cityHeader = new ListFilterHeader<String>("Город", TEXT) {
            @Override
            public String getValue() {
                return cityFilter;
            }
        };
        // Arrays.asList accepts the null element, which gives the header an entry that TEXT
        // renders as "все".
        cityHeader.setAcceptableValues(Arrays.asList(null, "Москва", "Казань", "Самара", "Омск"));
        // Stores the choice and refreshes the label; picking "Омск" sets cityFilter to "Омск" and
        // the label to "Фильтр: Омск", and picking the null entry shows "Фильтр: все".
        cityHeader.setUpdater(value -> {
            cityFilter = value;
            filter.setText("Фильтр: " + TEXT.render(value));
        });
        table.addColumn(new Column<Row, String>(new TextCell()) {
            @Override
            public String getValue(Row row) {
                return row.city;
            }
        }, cityHeader);
        // The "#,##0.00" pattern groups thousands and keeps two decimals, so 1250.5 shows as
        // 1,250.50 where the locale groups with commas; the double amount is boxed to a Number.
        table.addColumn(new Column<Row, Number>(new EditNumberCell(NumberFormat.getFormat("#,##0.00"))) {
            @Override
            public Number getValue(Row row) {
                return row.amount;
            }
        }, "Сумма");
        table.addColumn(new Column<Row, HyperlinkCellData>(new HyperlinkCell()) {
            @Override
            public HyperlinkCellData getValue(Row row) {
                // The link target is the city behind "#", for example "#Казань", and its text is
                // the city itself.
                return new HyperlinkCellData("#" + row.city, row.city);
            }
        }, "Ссылка");
        // getSearchRegExp compiles a new global pattern for the letter "а" on every call; what is
        // done with the matches is up to HighlightCell.
        table.addColumn(new Column<Row, String>(new HighlightCell() {
            @Override
            public RegExp getSearchRegExp() {
                return RegExp.compile("(а)", "g");
            }
        }) {
            @Override
            public String getValue(Row row) {
                return row.city;
            }
        }, "Поиск «а»");
        // Only three rows are given, so "Самара" appears in the filter header but in no row.
        table.setRowData(Arrays.asList(new Row("Москва", 1250.5), new Row("Казань", 300), new Row("Омск", 75.25)));
        page.add(table);
        page.add(filter);

        // The mask wrapper is created once and shared by every click; each click masks the table
        // and unmasks it one second later.
        final WidgetLoadingIndicator tableMask = new WidgetLoadingIndicator(table);
        ClickHandler maskTable = event -> {
            tableMask.mask();
            after(() -> tableMask.unmask());
        };
        page.add(new Button("Маска таблицы", maskTable));

        // One resource bundle supplies the help icon for both the confirm button and the image
        // link below.
        Confirm.ConfirmResources images = GWT.create(Confirm.ConfirmResources.class);
        // Each click builds and centres a new Confirm; its callback masks the whole page, and one
        // second later it unmasks and shows a notice whose message carries HTML markup.
        page.add(new ImageButton(images.helpIcon(), "Подтвердить", event -> new Confirm("Подтверждение",
                "Выполнить действие?", () -> {
                    LoadingIndicator.mask();
                    after(() -> {
                        LoadingIndicator.unmask();
                        NoticeBox notice = new NoticeBox();
                        notice.setTitle("Уведомление");
                        notice.setMessage("Действие <b>выполнено</b>.");
                        notice.setCreated(new Date());
                        // The accept handler captures the notice itself, so accepting hides
                        // exactly this notice.
                        notice.setAcceptClickHandler(accept -> notice.hide());
                        notice.center();
                    });
                }).center()));

        ImageHyperlink link = new ImageHyperlink();
        link.setImageResource(images.helpIcon());
        link.setText("Ссылка с картинкой");
        // Clicking the link sets the history token to "help".
        link.setTargetHistoryToken("help");
        page.add(link);

        final TextBox textBox = new TextBox();
        final ErrorDecorator decorator = new ErrorDecorator(textBox);
        // The error is shown up front because the box starts empty; the handler then hides it once
        // the value is non-empty and shows it again when it is cleared.
        decorator.showError("Заполните поле");
        textBox.addValueChangeHandler(event -> {
            if (event.getValue().isEmpty()) {
                decorator.showError("Заполните поле");
            } else {
                decorator.hideError();
            }
        });
        // The decorator is added in place of the text box, because the box was handed to the
        // decorator's constructor.
        page.add(decorator);

        // Injects the DateBox stylesheet before the DateBox is created, so the new box is styled
        // from the start.
        GWT.<DateBoxResources>create(DateBoxResources.class).dateBoxCss().ensureInjected();
        page.add(new DateBox());

        SingleUploader uploader = new SingleUploader();
        // Swaps the uploader's texts for the Russian constants.
        uploader.setI18Constants(new RussianUploaderConstants());
        page.add(uploader);
    }

    /**
     * Runs the command once on a GWT Timer 1000 ms later; both masking demos rely on this delay to
     * unmask.
     */
    private static void after(final Runnable command) {
        new Timer() {
            @Override
            public void run() {
                command.run();
            }
        }.schedule(1000);
    }
}
