/*
 * Callback that CsrfFailureEvent.dispatch invokes on handlers registered under its TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.EventHandler;

public interface CsrfFailureEventHandler extends EventHandler {

    public void onFailure(CsrfFailureEvent event);
}
