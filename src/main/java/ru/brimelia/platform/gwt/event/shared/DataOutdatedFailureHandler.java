/*
 * Callback that DataOutdatedFailureEvent.dispatch invokes on handlers registered under its TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.EventHandler;

public interface DataOutdatedFailureHandler extends EventHandler {

    public void onDataOutdatedFailure(DataOutdatedFailureEvent event);
}
