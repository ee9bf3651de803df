/*
 * Callback that AuthenticationFailureEvent.dispatch invokes on handlers registered under its TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.EventHandler;

public interface AuthenticationFailureEventHandler extends EventHandler {

    void onAuthenticationFailure(AuthenticationFailureEvent event);
}
