/*
 * Callback that NetworkFailureEvent.dispatch invokes on handlers registered under its TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.EventHandler;

public interface NetworkFailureEventHandler extends EventHandler {
    void onNetworkFailure(final NetworkFailureEvent failure);
}
