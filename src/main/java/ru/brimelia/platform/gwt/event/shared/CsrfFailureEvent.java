/*
 * A GWT event with no payload, so its class alone signals the condition; dispatch passes it to
 * onFailure of handlers registered under TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.GwtEvent;

public class CsrfFailureEvent extends GwtEvent<CsrfFailureEventHandler> {
    public static Type<CsrfFailureEventHandler> TYPE = new Type<CsrfFailureEventHandler>();

    @Override
    public Type<CsrfFailureEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(CsrfFailureEventHandler handler) {
        handler.onFailure(this);
    }
}
