/*
 * Has the same shape as NetworkFailureEvent, an optional request attempt time, but its own TYPE,
 * so handlers subscribe to it separately; dispatch calls onNetworkFailureResolved.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.GwtEvent;

import java.util.Date;

public class NetworkFailureResolvedEvent extends GwtEvent<NetworkFailureResolvedEventHandler> {

    public static Type<NetworkFailureResolvedEventHandler> TYPE = new Type<NetworkFailureResolvedEventHandler>();
    Date requestAttemptTime;

    /**
     * The attempt time is left null here, so getRequestAttemptTime may return null.
     */
    public NetworkFailureResolvedEvent() {
        this.requestAttemptTime = null;
    }

    /**
     * The Date is kept by reference, so later changes to that object show through the getter.
     */
    public NetworkFailureResolvedEvent(Date requestAttemptTime) {
        this.requestAttemptTime = requestAttemptTime;
    }

    public Date getRequestAttemptTime() {
        return requestAttemptTime;
    }

    @Override
    public Type<NetworkFailureResolvedEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(final NetworkFailureResolvedEventHandler handler) {
        handler.onNetworkFailureResolved(this);
    }
}
