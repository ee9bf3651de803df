/*
 * Asks handlers on a bus for an Activity that matches a Place. Each Handler skips an event that is
 * already dead, otherwise asks its createActivity, and on a non-null result stores it and kills
 * the event so later handlers do nothing. The caller reads the result from getActivity after
 * firing.
 */
package ru.brimelia.platform.gwt.mvp.event;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.place.shared.Place;

public class ActivityRequestEvent extends GwtEvent<ActivityRequestEvent.Handler> {
    
    public abstract static class Handler implements EventHandler {
        private void onEvent(ActivityRequestEvent e) {
            if (!e.isLive()) {
                GWT.log(ActivityRequestEvent.class.getName() + " ignored");
                return;
            }
            // A null result leaves the event live, so the next handler gets its turn.
            e.activity = createActivity(e.getPlace());
            if (e.activity != null) {
                e.kill();
            }
        }
        protected abstract Activity createActivity(Place place);
    }

    /**
     * A raw, shared key; every Handler subclass registers under it.
     */
    @SuppressWarnings("rawtypes")
    public static final Type TYPE = new Type();
    
    private final Place place;
    
    private Activity activity;
    
    public ActivityRequestEvent(Place place) {
      this.place = place;
    }

    public Activity getActivity() {
      return activity;
    }

    public Place getPlace() {
      return place;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Type getAssociatedType() {
      return TYPE;
    }

    @Override
    protected void dispatch(final Handler handler) {
      handler.onEvent(this);
    }

    /**
     * Once an activity has been found, revival throws instead of making the event live for another
     * dispatch.
     */
    @Override
    protected void revive() {
      if (activity != null) {
        throw new IllegalStateException("Activity already resolved, cannot revive this event!");
      }
      super.revive();
    }  
}
