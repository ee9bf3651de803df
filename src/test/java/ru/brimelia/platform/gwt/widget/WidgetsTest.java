/*
 * Checks several smaller widgets synchronously, mostly by reading the DOM they build once added to
 * the root panel. It covers the error decorator's table cells, the image button's icon and spacer
 * cells, the image hyperlink's anchor, the date box CSS bundle and the Russian captions of the
 * uploader. icon() borrows the help image from the confirm dialog's resources, so the image
 * widgets get a real ImageResource without a bundle of their own.
 */
package ru.brimelia.platform.gwt.widget;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;

import java.util.ArrayList;
import java.util.List;

import gwtupload.client.SingleUploader;
import ru.brimelia.platform.gwt.gwtupload.client.RussianUploaderConstants;
import ru.brimelia.platform.gwt.widget.confirm.Confirm;
import ru.brimelia.platform.gwt.widget.datebox.DateBoxResources;
import ru.brimelia.platform.gwt.widget.errordecorator.ErrorDecorator;
import ru.brimelia.platform.gwt.widget.imagebutton.ImageButton;
import ru.brimelia.platform.gwt.widget.imagehyperlink.ImageHyperlink;

/**
 * ErrorDecorator, ImageButton, ImageHyperlink, DateBoxResources and RussianUploaderConstants.
 */
public class WidgetsTest extends WidgetTestCase {

    private static ImageResource icon() {
        return GWT.<Confirm.ConfirmResources>create(Confirm.ConfirmResources.class).helpIcon();
    }

    public void testErrorDecorator() {
        ErrorDecorator decorator = new ErrorDecorator(new TextBox());
        RootPanel.get().add(decorator);
        // getElementsByTagName returns a live collection, so the later counts reflect cells added
        // and removed after this line.
        NodeList<Element> cells = decorator.getElement().getElementsByTagName("td");

        decorator.showError("Поле не заполнено");
        // A second showError keeps the count at 2, so the message cell is reused and its text
        // replaced, not appended.
        decorator.showError("Введите число");
        assertEquals(2, cells.getLength());
        assertEquals("Введите число", cells.getItem(1).getInnerText());
        // The message cell is expected to be right-aligned through its align attribute.
        assertEquals("right", cells.getItem(1).getAttribute("align"));

        decorator.hideError();
        // hideError removes the message cell, leaving only the field's cell.
        assertEquals(1, cells.getLength());

        ErrorDecorator fresh = new ErrorDecorator(new TextBox());
        // hideError with no error shown must leave the single field cell untouched.
        fresh.hideError();
        assertEquals(1, fresh.getElement().getElementsByTagName("td").getLength());
    }

    public void testImageButton() {
        final List<String> clicks = new ArrayList<String>();
        ImageButton button = new ImageButton(icon(), "Сохранить", event -> clicks.add("click"));
        RootPanel.get().add(button);
        NodeList<Element> cells = button.getElement().getElementsByTagName("td");
        assertEquals(1, cells.getItem(0).getElementsByTagName("img").getLength());
        // With text present, the spacer cell between icon and label is 2px wide.
        assertEquals("2px", cells.getItem(1).getAttribute("width"));
        assertEquals("Сохранить", button.getText());
        assertEquals("Сохранить", button.getHTML());

        // Empty HTML is expected to collapse the spacer cell to width 0.
        button.setHTML("");
        assertEquals("0", cells.getItem(1).getAttribute("width"));
        // A click dispatched on the button's outer element must reach the handler exactly once.
        click(button.getElement());
        assertEquals(1, clicks.size());
    }

    public void testImageHyperlink() {
        ImageHyperlink link = new ImageHyperlink();
        link.setImageResource(icon());
        link.setText("Заказы");
        link.setTargetHistoryToken("orders");
        RootPanel.get().add(link);
        // The anchor is the first child element of the widget, not the widget element itself.
        Element anchor = link.getElement().getFirstChildElement();
        assertEquals("a", anchor.getTagName().toLowerCase());
        // endsWith accepts any prefix before #orders in the href attribute.
        assertTrue(anchor.getAttribute("href").endsWith("#orders"));
        assertEquals(1, anchor.getElementsByTagName("img").getLength());

        // Changing the text must keep the image; the anchor's text is compared trimmed.
        link.setText("Новые заказы");
        assertEquals("Новые заказы", link.getText());
        assertEquals("Новые заказы", anchor.getInnerText().trim());
        Element image = anchor.getElementsByTagName("img").getItem(0);
        assertNotNull(image);

        // Hiding the link is expected to set display none on the image as well.
        link.setVisible(false);
        assertEquals("none", image.getStyle().getDisplay());
        assertFalse(link.isVisible());
    }

    public void testDateBoxResources() {
        DateBoxResources resources = GWT.create(DateBoxResources.class);
        DateBoxResources.DateBoxCss css = resources.dateBoxCss();
        // ensureInjected returns true only on the call that actually injects the style, so this
        // call is expected to inject it.
        assertTrue(css.ensureInjected());
        // The class names are kept as gwt-DateBox and gwt-DatePicker, the names GWT's own DateBox
        // and DatePicker use.
        assertEquals("gwt-DateBox", css.gwtDateBox());
        assertEquals("gwt-DatePicker", css.gwtDatePicker());
        // The stylesheet text is expected to reference an image through url(.
        assertTrue(css.getText().contains("url("));
    }

    public void testRussianUploaderConstants() {
        SingleUploader uploader = new SingleUploader();
        // Constants are set before the uploader is attached; its submit button is then expected
        // with the caption Отправить.
        uploader.setI18Constants(new RussianUploaderConstants());
        RootPanel.get().add(uploader);
        assertNotNull(button(uploader.getElement(), "Отправить"));
    }
}
