/*
 * Drives the confirm dialog, the notice box and both loading masks through the timed steps of
 * WidgetTestCase, so each check runs after the DOM changes of the step before it. Dialogs are
 * shown with center(). Their buttons are found by caption with button() and pressed with click().
 * Each callback appends to the shared log, so the log shows both which callbacks ran and in what
 * order. The window mask is found by scanning the root panel, because the static mask API returns
 * no reference to it.
 */
package ru.brimelia.platform.gwt.widget;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ru.brimelia.platform.gwt.widget.confirm.Confirm;
import ru.brimelia.platform.gwt.widget.loadingindicator.LoadingIndicator;
import ru.brimelia.platform.gwt.widget.loadingindicator.WidgetLoadingIndicator;
import ru.brimelia.platform.gwt.widget.notice.NoticeBox;

/**
 * Confirm, NoticeBox and the loading masks with their default appearances.
 */
public class DialogsTest extends WidgetTestCase {

    /**
     * Records callback calls in order; assertions compare the whole list, so an extra, missing or
     * reordered callback fails the test.
     */
    private final List<String> log = new ArrayList<String>();

    public void testConfirm() {
        // The message holds angle brackets, and the check on innerText below expects them as
        // literal text, so the message is escaped and not parsed as markup.
        final Confirm confirm = new Confirm("Удаление", "Удалить <запись>?", () -> log.add("yes"));
        // Null title, SafeHtml message, a null callback and a callback that logs no; the second
        // step expects the caption to carry the invisibleTitle style.
        final Confirm withoutTitle = new Confirm(null, SafeHtmlUtils.fromString("Выйти?"), true, null,
                () -> log.add("no"), HasHorizontalAlignment.ALIGN_RIGHT);
        confirm.center();
        steps(() -> {
            assertTrue(confirm.isShowing());
            assertTrue(confirm.isModal());
            assertEquals("Удаление", confirm.getText());
            assertTrue(confirm.getElement().getInnerText().contains("Удалить <запись>?"));
            assertNotNull(button(confirm.getElement(), "Нет"));
            // Clicking Да must hide the dialog and run the yes callback exactly once.
            click(button(confirm.getElement(), "Да"));
            assertFalse(confirm.isShowing());
            assertEquals(Arrays.asList("yes"), log);
            // Shown at the end of the first step so that the second step finds it rendered.
            withoutTitle.center();
        }, () -> {
            // The class name from this bundle's style is compared with the caption's style name.
            Confirm.ConfirmResources resources = GWT.create(Confirm.ConfirmResources.class);
            assertTrue(withoutTitle.getCaption().asWidget().getStyleName()
                    .contains(resources.style().invisibleTitle()));
            click(button(withoutTitle.getElement(), "Нет"));
            assertFalse(withoutTitle.isShowing());
            assertEquals(Arrays.asList("yes", "no"), log);
        });
    }

    public void testNoticeBox() {
        final NoticeBox box = new NoticeBox();
        box.setTitle("Уведомление");
        // The message mixes allowed markup with a script element; the step expects the b element
        // rendered and no script element left in the DOM.
        box.setMessage("<b>Готово</b><script>window.hacked = 1;</script>");
        // Date(0) is the epoch; the step only checks that the rendered text contains 1970.
        box.setCreated(new Date(0));
        box.setAcceptClickHandler(event -> log.add("first"));
        // A second accept handler; after Принять the log holds only last, so setting a handler
        // replaces the previous one rather than adding to it.
        box.setAcceptClickHandler(event -> log.add("last"));
        box.center();
        steps(() -> {
            assertTrue(box.isShowing());
            assertEquals("Уведомление", box.getText());
            Element content = box.getElement();
            assertEquals("Готово", content.getElementsByTagName("b").getItem(0).getInnerText());
            assertEquals(0, content.getElementsByTagName("script").getLength());
            assertTrue(content.getInnerText().contains("1970"));

            click(button(content, "Принять"));
            assertEquals(Arrays.asList("last"), log);

            NoticeBox.Resources resources = GWT.create(NoticeBox.Resources.class);
            // Scans every span and keeps the last one with the closex class; if none matches,
            // closeX stays null and the click below fails.
            Element closeX = null;
            for (int i = 0; i < content.getElementsByTagName("span").getLength(); i++) {
                Element span = content.getElementsByTagName("span").getItem(i);
                closeX = span.hasClassName(resources.noticeBoxStyle().closex()) ? span : closeX;
            }
            click(closeX);
            assertFalse(box.isShowing());
        });
    }

    /**
     * Returns the first LoadingIndicator among the root panel's direct children, or null if there
     * is none.
     */
    private static LoadingIndicator windowMask() {
        for (Widget widget : RootPanel.get()) {
            if (widget instanceof LoadingIndicator) {
                return (LoadingIndicator) widget;
            }
        }
        return null;
    }

    public void testLoadingIndicator() {
        // Starts from an unmasked window; the first step expects no indicator in the root panel at
        // all.
        LoadingIndicator.unmask();
        steps(() -> {
            assertNull(windowMask());
            LoadingIndicator.mask("Сохранение");
        }, () -> {
            assertTrue(windowMask().isShowing());
            assertTrue(windowMask().isGlassEnabled());
            assertEquals("Сохранение", windowMask().getText());
            // mask() without text; the next step expects the default Загрузка..., so text from the
            // previous call is not kept.
            LoadingIndicator.mask();
        }, () -> {
            assertEquals("Загрузка...", windowMask().getText());
            // After unmask, the last step accepts either no indicator in the root panel or one
            // that is not showing.
            LoadingIndicator.unmask();
        }, () -> assertFalse(windowMask() != null && windowMask().isShowing()));
    }

    public void testWidgetLoadingIndicator() {
        final Label table = new Label("таблица");
        table.setPixelSize(400, 200);
        // Placed at 50,60 with a 400x200 size, so the centering checks below have a real box to
        // measure against.
        RootPanel.get().add(table, 50, 60);
        final WidgetLoadingIndicator indicator = new WidgetLoadingIndicator(table);
        indicator.mask();
        steps(() -> {
            assertTrue(indicator.isShowing());
            assertEquals("Загрузка...", indicator.getText());
            assertFalse(indicator.isModal());
            // Expects the mask centred over the widget with integer division, e.g. left 50, width
            // 400, mask width 100 gives 50 + (400 - 100) / 2 = 200.
            assertEquals(table.getAbsoluteLeft() + (table.getOffsetWidth() - indicator.getOffsetWidth()) / 2,
                    indicator.getAbsoluteLeft());
            assertEquals(table.getAbsoluteTop() + (table.getOffsetHeight() - indicator.getOffsetHeight()) / 2,
                    indicator.getAbsoluteTop());
            indicator.unmask();
        }, () -> {
            assertFalse(indicator.isShowing());
            // onResize after unmask; the next step expects the mask still hidden, so a resize does
            // not bring a removed mask back.
            indicator.onResize();
        }, () -> assertFalse(indicator.isShowing()));
    }
}
