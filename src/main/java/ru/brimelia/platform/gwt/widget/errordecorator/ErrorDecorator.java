/*
 * Wraps any widget in a vertical panel and can show a right-aligned error label beneath it. The
 * label is created once and reused. isErrorShown records whether the label is currently in the
 * panel, so repeated showError calls only change its text instead of adding it a second time.
 * hideError is simply showError with null.
 */
package ru.brimelia.platform.gwt.widget.errordecorator;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.user.client.ui.CellPanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

public class ErrorDecorator extends Composite {
    CellPanel decoratorPanel;
    Label errorLabel;
    boolean isErrorShown = false;

    public interface Resources extends ClientBundle {
        @Source("ErrorDecorator.css")
        ErrorDecorator.Style style();
    }

    public interface Style extends CssResource {
        @ClassName("error-label")
        String errorLabel();
    }

    public interface Appearance {
        ErrorDecorator.Resources getResources();
    }

    public ErrorDecorator(Widget widget) {
        errorLabel = new Label();

        // The appearance comes from GWT.create, so the CSS applied depends on the deferred-binding
        // rules for ErrorDecorator.Appearance. ensureInjected runs before the class name is given
        // to the label.
        ErrorDecorator.Appearance appearance = GWT.create(ErrorDecorator.Appearance.class);
        ErrorDecorator.Style style = appearance.getResources().style();
        style.ensureInjected();

        decoratorPanel = new VerticalPanel();
        decoratorPanel.add(widget);
        errorLabel.addStyleName(style.errorLabel());

        initWidget(decoratorPanel);
    }

    public void showError(String text){
        // Null means hide: the label is removed and the flag cleared, so a later non-null call
        // adds it back and re-aligns it.
        if(text == null){
            decoratorPanel.remove(errorLabel);
            isErrorShown = false;
        } else{
            errorLabel.setText(text);
            if(!isErrorShown){
                isErrorShown = true;
                decoratorPanel.add(errorLabel);
                decoratorPanel.setCellHorizontalAlignment(errorLabel, HasHorizontalAlignment.ALIGN_RIGHT);
            }
        }
    }

    public void hideError(){
        showError(null);
    }
}
