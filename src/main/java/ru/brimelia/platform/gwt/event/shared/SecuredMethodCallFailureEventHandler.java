/*
 * Callback that SecuredMethodCallFailureEvent.dispatch invokes on handlers registered under its
 * TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.EventHandler;

public interface SecuredMethodCallFailureEventHandler extends EventHandler {

    public void onSecuredMethodCallFailure(SecuredMethodCallFailureEvent event);
}
