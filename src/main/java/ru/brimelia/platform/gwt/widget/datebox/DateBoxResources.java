/*
 * Declares a client bundle pairing a date box stylesheet with a background image for today's date
 * in the picker. The CSS interface maps the GWT widget class names.
 */
package ru.brimelia.platform.gwt.widget.datebox;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;

public interface DateBoxResources extends ClientBundle {

    @Source("DateBox.css")
    public DateBoxCss dateBoxCss();

    /**
     * The horizontal repeat option lets this image be tiled across the width of today's cell.
     */
    @Source("hborder.png")
    @ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
    public ImageResource datePickerDayIsTodayBackground();

    interface DateBoxCss extends CssResource {
        @ClassName("gwt-DatePicker")
        String gwtDatePicker();

        @ClassName("gwt-DateBox")
        String gwtDateBox();
    }
}
