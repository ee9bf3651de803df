/*
 * A modal confirmation dialog with an optional caption, optional help icon, a message and a yes
 * button and a no button. Each button hides the dialog and then runs its command if one was given.
 * The shorter constructors chain down to the last one, filling in defaults: icon shown, no command
 * for the no button, buttons centered, and an appearance from deferred binding. All styling comes
 * from the appearance's resource bundle. center() is overridden, so the dialog is positioned and
 * shown only after the current event loop finishes.
 */
package ru.brimelia.platform.gwt.widget.confirm;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.VerticalPanel;

public class Confirm extends DialogBox {

    public interface ConfirmAppearance {
        ConfirmResources getResources();
    }

    public interface ConfirmResources extends ClientBundle {

        @Source("DefaultConfirm.css")
        ConfirmStyle style();

        @Source("Help32.png")
        ImageResource helpIcon();
    }

    public interface ConfirmStyle extends CssResource {

        @ClassName("confirm")
        String confirm();

        @ClassName("confirm-inner")
        String confirmInner();

        @ClassName("visible-title")
        String visibleTitle();

        @ClassName("invisible-title")
        String invisibleTitle();

        @ClassName("content")
        String content();

        @ClassName("help-icon")
        String helpIcon();

        @ClassName("message-text")
        String messageText();

        @ClassName("buttons-panel")
        String buttonsPanel();

        @ClassName("confirm-button")
        String confirmButton();

        @ClassName("yes-button")
        String yesButton();

        @ClassName("no-button")
        String noButton();
    }

    public Confirm(final String message, final Command yesClickCommand) {
        this(null, message, yesClickCommand);
    }

    public Confirm(final String title, final String message,
                   final Command yesClickCommand) {
        // fromString escapes the text, so a title such as "a <b> c" shows the angle brackets
        // literally instead of bold text; null stays null so the caption and message checks below
        // still see it.
        this(title == null ? null : SafeHtmlUtils.fromString(title),
                message == null ? null : SafeHtmlUtils.fromString(message),
                yesClickCommand);
    }

    public Confirm(final SafeHtml message, final Command yesClickCommand) {
        this(null, message, true, yesClickCommand, null, HasHorizontalAlignment.ALIGN_CENTER);
    }

    public Confirm(final SafeHtml title, final SafeHtml message,
                   final Command yesClickCommand) {
        this(title, message, true, yesClickCommand, null, HasHorizontalAlignment.ALIGN_CENTER);
    }

    public Confirm(final SafeHtml title, final SafeHtml message, final boolean showIcon,
                   final Command yesClickCommand, final Command noClickCommand,
                   final HasHorizontalAlignment.HorizontalAlignmentConstant buttonsAlignment) {
        // GWT.create resolves the ConfirmAppearance interface through deferred binding, so the
        // module's binding decides which appearance class is used.
        this(title, message, showIcon, yesClickCommand, noClickCommand, buttonsAlignment, GWT.<ConfirmAppearance>create(ConfirmAppearance.class));
    }

    public Confirm(final SafeHtml title, final SafeHtml message, final boolean showIcon,
                   final Command yesClickCommand, final Command noClickCommand,
                   final HasHorizontalAlignment.HorizontalAlignmentConstant buttonsAlignment, final ConfirmAppearance appearance) {
        // The stylesheet must be injected into the page before any of its class names are added,
        // otherwise the classes match no rules.
        appearance.getResources().style().ensureInjected();
        addStyleName(appearance.getResources().style().confirm());

        // Navigating through browser history closes the dialog, so it does not linger over a
        // different page.
        setAutoHideOnHistoryEventsEnabled(true);
        setAnimationEnabled(true);
        // The glass overlay together with modal mode blocks clicks on the page underneath until a
        // button is pressed.
        setGlassEnabled(true);
        setModal(true);

        // With a null title the caption is left empty but still styled, using the invisible-title
        // class instead of the visible one.
        if (title != null) {
            setHTML(title);
            getCaption().asWidget().addStyleName(appearance.getResources().style().visibleTitle());
        } else {
            getCaption().asWidget().addStyleName(appearance.getResources().style().invisibleTitle());
        }

        final VerticalPanel verticalPanel = new VerticalPanel();
        setWidget(verticalPanel);
        verticalPanel.addStyleName(appearance.getResources().style().confirmInner());

        final FlowPanel flowPanel = new FlowPanel();
        verticalPanel.add(flowPanel);
        flowPanel.addStyleName(appearance.getResources().style().content());

        // The help image goes before the message inside the same flow panel, so the two sit side
        // by side in the content area.
        if (showIcon) {
            final Image image = new Image();
            image.setResource(appearance.getResources().helpIcon());
            image.addStyleName(appearance.getResources().style().helpIcon());
            flowPanel.add(image);
        }

        // A null message adds no message panel, leaving only the icon (if shown) and the buttons.
        if (message != null) {
            final HTMLPanel messageHTML = new HTMLPanel(message);
            messageHTML.addStyleName(appearance.getResources().style().messageText());
            flowPanel.add(messageHTML);
        }

        final HorizontalPanel buttonsPanel = new HorizontalPanel();
        verticalPanel.add(buttonsPanel);
        // The alignment applies to the buttons panel's cell within the vertical panel, not to the
        // buttons inside it.
        verticalPanel.setCellHorizontalAlignment(buttonsPanel, buttonsAlignment);
        buttonsPanel.addStyleName(appearance.getResources().style().buttonsPanel());

        final Button yesButton = new Button("Да", new ClickHandler() {
            @Override
            public void onClick(final ClickEvent event) {
                // Hiding happens before the command, so a command that opens another dialog or
                // throws still leaves this one closed.
                hide();
                if (yesClickCommand != null) {
                    yesClickCommand.execute();
                }
            }
        });
        yesButton.addStyleName(appearance.getResources().style().confirmButton());
        yesButton.addStyleName(appearance.getResources().style().yesButton());
        buttonsPanel.add(yesButton);

        // With every constructor but the last, the no command is null, so this button only closes
        // the dialog.
        final Button noButton = new Button("Нет", new ClickHandler() {
            @Override
            public void onClick(final ClickEvent event) {
                hide();
                if (noClickCommand != null) {
                    noClickCommand.execute();
                }
            }
        });
        noButton.addStyleName(appearance.getResources().style().confirmButton());
        noButton.addStyleName(appearance.getResources().style().noButton());
        buttonsPanel.add(noButton);
    }

    /**
     * Centers the dialog on the next scheduler loop instead of immediately.
     */
    @Override
    public void center() {
        // Because super.center() runs in a deferred command, the dialog is neither positioned nor
        // shown when this method returns. Its size is measured only after the current event loop
        // ends.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            @Override
            public void execute() {
                Confirm.super.center();
            }
        });
    }
}
