/*
 * A GWT event that reports a failure, optionally stamped with the time a request was attempted;
 * dispatch passes it to onNetworkFailure of handlers registered under TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.GwtEvent;

import java.util.Date;

public class NetworkFailureEvent extends GwtEvent<NetworkFailureEventHandler> {

    public static Type<NetworkFailureEventHandler> TYPE = new Type<NetworkFailureEventHandler>();
    Date requestAttemptTime;

    /**
     * The no-argument form leaves the attempt time null, so handlers must allow for a missing
     * timestamp.
     */
    public NetworkFailureEvent() {
        this.requestAttemptTime = null;
    }

    public NetworkFailureEvent(Date requestAttemptTime) {
        this.requestAttemptTime = requestAttemptTime;
    }

    public Date getRequestAttemptTime() {
        return requestAttemptTime;
    }

    @Override
    public Type<NetworkFailureEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(final NetworkFailureEventHandler handler) {
        handler.onNetworkFailure(this);
    }
}
