/*
 * Carries an authentication failure message and a redirect place token over a GWT event bus;
 * dispatch hands the event to onAuthenticationFailure of each handler registered under TYPE.
 */
package ru.brimelia.platform.gwt.event.shared;

import com.google.gwt.event.shared.GwtEvent;

public class AuthenticationFailureEvent extends GwtEvent<AuthenticationFailureEventHandler> {

    public static Type<AuthenticationFailureEventHandler> TYPE = new Type<AuthenticationFailureEventHandler>();
    private String message = "";
    private String redirectPlaceToken = "";

    public String getMessage() {
        return message;
    }

    /**
     * Returns the redirect place token, which stays empty unless the two-argument constructor set
     * it.
     */
    public String getRedirectUrl() {
        return redirectPlaceToken;
    }

    /**
     * Sets the message to null rather than the empty default, while the redirect token stays
     * empty.
     */
    public AuthenticationFailureEvent() {
        this.message = null;
    }

    public AuthenticationFailureEvent(final String message) {
        this.message = message;
    }

    public AuthenticationFailureEvent(final String message, final String redirectPlaceToken) {
        this.message = message;
        this.redirectPlaceToken = redirectPlaceToken;
    }

    @Override
    public Type<AuthenticationFailureEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(final AuthenticationFailureEventHandler handler) {
        handler.onAuthenticationFailure(this);
    }

}
