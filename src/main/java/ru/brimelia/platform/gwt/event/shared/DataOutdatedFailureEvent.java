/*
 * A GWT event with no payload, so its class alone signals the condition; dispatch passes it to
 * onDataOutdatedFailure of handlers registered under TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.GwtEvent;

public class DataOutdatedFailureEvent extends GwtEvent<DataOutdatedFailureHandler> {

    public static Type<DataOutdatedFailureHandler> TYPE = new Type<DataOutdatedFailureHandler>();

    @Override
    public Type<DataOutdatedFailureHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(DataOutdatedFailureHandler handler) {
        handler.onDataOutdatedFailure(this);
    }
}
