/*
 * Callback that NetworkFailureResolvedEvent.dispatch invokes on handlers registered under its
 * TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.EventHandler;

public interface NetworkFailureResolvedEventHandler extends EventHandler {
    void onNetworkFailureResolved(final NetworkFailureResolvedEvent failure);
}
