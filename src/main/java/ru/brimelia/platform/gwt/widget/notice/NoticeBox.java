/*
 * Builds a popup notice whose content comes from a UiBinder template bound to this instance,
 * styled from a ClientBundle whose CSS is injected in the constructor. The close-x span hides the
 * box on click, and the accept button runs whichever click handler was set last. setMessage,
 * setCreated and setTitle fill the template's parts, and center() is deferred so the box is placed
 * after the current code has run.
 */
package ru.brimelia.platform.gwt.widget.notice;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.ParagraphElement;
import com.google.gwt.dom.client.SpanElement;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.EventListener;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;

/**
 * Popup notice box.
 *
 */
public class NoticeBox extends DialogBox {

	public interface Style extends CssResource {

        String DEFAULT_CSS =
                "ru/brimelia/platform/gwt/widget/notice/NoticeBox.css";

		String topmost();

        String dialog();

        String button();

        @ClassName("close-x")
        String closex();
    }

    public interface Resources extends ClientBundle {

		@Source("close-x.png")
		ImageResource iconWindowClose();

		@Source(Style.DEFAULT_CSS)
		Style noticeBoxStyle();
    }

    /**
     * Created on first use by getDefaultResources and then shared by every NoticeBox built with
     * the no-argument constructor.
     */
    private static Resources DEFAULT_RESOURCES;

    interface Binder extends UiBinder<Widget, NoticeBox> { }

    /**
     * With provided set to true, UiBinder takes this field's value rather than creating one, so it
     * must be assigned before createAndBindUi runs.
     */
    @UiField(provided = true)
    Resources resources;

    @UiField
    SpanElement spanCloseX;

    @UiField
    SpanElement spanCreated;

    @UiField
    Anchor anchor;

    @UiField
    ParagraphElement pMessage;

    @UiField
    Button buttonAccept;

    /**
     * Holds the current accept handler's registration; it stays null until setAcceptClickHandler
     * is first called.
     */
    HandlerRegistration handlerRegistration;

	/**
	 * Creates a new notice box.
	 */
    public NoticeBox() {
    	this(getDefaultResources());
    }

	/**
	 * Creates a new notice box.
	 *
	 * @param resources the resources, cannot be <code>null</code>.
	 */
    public NoticeBox(final Resources resources) {
        // Assigned before binding, because createAndBindUi reads this provided field.
        this.resources = resources;
        setWidget(((Binder) GWT.create(Binder.class)).createAndBindUi(this));

        setAnimationEnabled(true);
        setGlassEnabled(true);
        setAutoHideOnHistoryEventsEnabled(true);
        setModal(false);

        // Associate the Resources' style sheet with this widget.
        resources.noticeBoxStyle().ensureInjected();
        this.setStylePrimaryName(resources.noticeBoxStyle().dialog());
        this.addStyleName(resources.noticeBoxStyle().topmost());

        // spanCloseX is a plain DOM element rather than a widget, so clicks must be sunk and a
        // listener attached to it directly.
        Event.sinkEvents(spanCloseX, Event.ONCLICK);
        Event.setEventListener(spanCloseX, new EventListener() {

			@Override
			public void onBrowserEvent(Event event) {
				if (Event.ONCLICK == event.getTypeInt()) {
					hide();
				}
			}
		});
    }

	/**
	 * Gets the default resources.
	 *
	 * @return the default resources.
	 */
    private static Resources getDefaultResources() {
        if (DEFAULT_RESOURCES == null) {
            DEFAULT_RESOURCES = GWT.create(Resources.class);
        }
        return DEFAULT_RESOURCES;
    }

    @Override
    public void center() {
        // Deferred, so the box is centered using the size it has once the current event finishes,
        // for example after setMessage is called following center() in the same handler.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				NoticeBox.super.center();
			}
        });
    }


	/**
	 * Sets title.
	 *
	 * @param title the title.
	 */
    public void setTitle(String title) {
    	setText(title);
    }

	/**
	 * Sets message.
	 *
	 * @param message the message.
	 */
    public void setMessage(final String message) {
        // The sanitizer escapes any markup outside a small set of simple tags before the message
        // becomes the paragraph's inner HTML.
        SafeHtml safeHtml = SimpleHtmlSanitizer.sanitizeHtml(message);
        pMessage.setInnerSafeHtml(safeHtml);
    }

	/**
	 * Sets created of notice box.
	 *
	 * @param created the created.
	 */
    public void setCreated(Date created) {
    	// A null date leaves the previously shown date text unchanged.
    	if (created == null) {
    		return;
    	}

        spanCreated.setInnerText(DateTimeFormat.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_MEDIUM).format(created));
    }

	/**
	 * Sets the handler for add new a ClickEvent handler.
	 *
	 * @param clickHandler the click handler, cannot be <code>null</code>.
	 */
    public void setAcceptClickHandler(ClickHandler clickHandler) {
    	// Removing the old registration first makes a second call replace the handler, so one
    	// click never runs two handlers.
    	if (handlerRegistration != null) {
    		handlerRegistration.removeHandler();
    	}

    	handlerRegistration = buttonAccept.addClickHandler(clickHandler);
    }
}
