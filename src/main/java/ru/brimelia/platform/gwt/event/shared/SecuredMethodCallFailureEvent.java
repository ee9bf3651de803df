/*
 * A GWT event with no payload, so its class alone signals the condition; dispatch passes it to
 * onSecuredMethodCallFailure of handlers registered under TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.GwtEvent;

public class SecuredMethodCallFailureEvent extends GwtEvent<SecuredMethodCallFailureEventHandler> {

    public static Type<SecuredMethodCallFailureEventHandler> TYPE = new Type<SecuredMethodCallFailureEventHandler>();

    @Override
    public Type<SecuredMethodCallFailureEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(SecuredMethodCallFailureEventHandler handler) {
        handler.onSecuredMethodCallFailure(this);
    }
}
