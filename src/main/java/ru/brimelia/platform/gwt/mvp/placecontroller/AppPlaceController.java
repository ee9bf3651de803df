/*
 * A PlaceController whose listeners can veto navigation outright by setting the CUSTOM_STOP
 * warning. The decorator records the window-closing handler that the superclass constructor
 * installs, so the constructor can remove it and install one that ignores CUSTOM_STOP.
 */
package ru.brimelia.platform.gwt.mvp.placecontroller;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceChangeRequestEvent;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.Window;
import com.google.web.bindery.event.shared.EventBus;

public class AppPlaceController extends PlaceController {

    /*
     * Put in this event confirmation message or this constant to stop changing place
     */
    public static final String CUSTOM_STOP = "custom stop";

    /**
     * Passes every call through but remembers the latest window-closing registration.
     */
    private static class UnregDelegateDecorator implements Delegate {
        private Delegate delegate;
        private HandlerRegistration registration;

        private UnregDelegateDecorator(Delegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public HandlerRegistration addWindowClosingHandler(final Window.ClosingHandler handler) {
            this.registration = delegate.addWindowClosingHandler(handler);
            return this.registration;
        }

        @Override
        public boolean confirm(final String message) {
            return delegate.confirm(message);
        }
    }

    private EventBus eventBus;

    public AppPlaceController(EventBus eventBus) {
        this(eventBus, new UnregDelegateDecorator(GWT.<Delegate>create(DefaultDelegate.class)));
    }

    public AppPlaceController(final EventBus eventBus, final UnregDelegateDecorator delegate) {
        super(eventBus, delegate);
        this.eventBus = eventBus;
        // This relies on super having registered its closing handler through the decorator, which
        // sets registration.
        delegate.registration.removeHandler();
        delegate.addWindowClosingHandler(new Window.ClosingHandler() {

            @Override
            public void onWindowClosing(final Window.ClosingEvent event) {
                String warning = maybeGoTo(Place.NOWHERE);
                // For example, a warning of "Unsaved changes" prompts the user, while CUSTOM_STOP
                // or null lets the window close silently.
                if (warning != null && !warning.equals(AppPlaceController.CUSTOM_STOP)) {
                    event.setMessage(warning);
                }
            }
        });
        delegate.registration = null;
    }

    @Override
    public void goTo(final Place newPlace) {
        String warning = maybeGoTo(newPlace);
        // CUSTOM_STOP cancels navigation without any confirm; any other warning, or none, goes on
        // to PlaceController.goTo.
        if (warning == null || !warning.equals(AppPlaceController.CUSTOM_STOP)) {
            super.goTo(newPlace);
        }
    }

    /**
     * Returns null when no listener set a warning.
     */
    private String maybeGoTo(final Place newPlace) {
        PlaceChangeRequestEvent willChange = new PlaceChangeRequestEvent(newPlace);
        eventBus.fireEvent(willChange);
        return willChange.getWarning();
    }

}
