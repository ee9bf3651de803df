/*
 * Base for factories that answer ActivityRequestEvent on an event bus. The constructor subscribes
 * at once, and each request is passed to the subclass's create; a non-null result claims the
 * request.
 */
package ru.brimelia.platform.gwt.mvp.activity;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.place.shared.Place;

import java.util.logging.Logger;

import ru.brimelia.platform.gwt.mvp.event.ActivityRequestEvent;

public abstract class ActivityFactory<P extends Place, V> {
    private static final Logger logger = Logger.getLogger(ActivityFactory.class.getName());

    private HandlerRegistration handlerRegistration;

    protected abstract Activity create(Place place);

    /**
     * The factory is live as soon as it is built, but create runs only later, when a request is
     * fired, not during construction.
     */
    protected ActivityFactory(EventBus eventBus) {
        handlerRegistration = eventBus.addHandler(ActivityRequestEvent.TYPE, new ActivityRequestEvent.Handler() {
            @Override
            protected Activity createActivity(final Place place) {
                return ActivityFactory.this.create(place);
            }
        });
    }

    /**
     * After this call the factory no longer answers activity requests on that bus.
     */
    public void removeSubscription() {
        handlerRegistration.removeHandler();
    }

}
