/*
 * Extends the RequestFactory HTTP transport so that POST requests carry a CSRF header and failed
 * responses become event bus events plus transport failures. createRequestCallback wraps the
 * default callback and classifies each response by status code and body text before the default
 * callback sees it. Statuses 0, 404, 405, 503 and 12007 count as network failures. A streak longer
 * than MAX_NETWORK_FAILURES fires a network-failure event, and the next other status resets the
 * count and fires a resolved event. Authentication, CSRF, access-denied and dead-entity cases fire
 * their own events and fail the request; all other responses go to the default callback.
 */
package ru.brimelia.platform.gwt.requestfactory.gwt.client;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.History;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.requestfactory.gwt.client.DefaultRequestTransport;
import com.google.web.bindery.requestfactory.shared.RequestTransport;
import com.google.web.bindery.requestfactory.shared.ServerFailure;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.brimelia.platform.gwt.event.shared.AuthenticationFailureEvent;
import ru.brimelia.platform.gwt.event.shared.CsrfFailureEvent;
import ru.brimelia.platform.gwt.event.shared.DataOutdatedFailureEvent;
import ru.brimelia.platform.gwt.event.shared.NetworkFailureEvent;
import ru.brimelia.platform.gwt.event.shared.NetworkFailureResolvedEvent;
import ru.brimelia.platform.gwt.event.shared.SecuredMethodCallFailureEvent;
import ru.brimelia.platform.gwt.utils.client.AppUncaughtExceptionHandler;
import ru.brimelia.platform.gwt.utils.client.CsrfTokenHolder;

public class PlatformRequestTransport extends DefaultRequestTransport {
    /**
     * These fully qualified exception class names are searched for in the response body, and they
     * are also passed as the exception type of the ServerFailure given to the receiver.
     */
    public static final String ACCESS_DENIED_EXCEPTION =
            "org.springframework.security.access.AccessDeniedException";
    public static final String DEAD_ENTITY_EXCEPTION =
            "com.google.web.bindery.requestfactory.server.DeadEntityException";
    /**
     * These substrings are looked for in the response body. The authority message splits
     * access-denied responses into two event kinds, and either CSRF message marks a 403 as a CSRF
     * failure.
     */
    public static final String NOT_ENOUGH_GRANTED_AUTHORITIES_MESSAGE = "Not enough granted authorities";
    public static final String DEFAULT_ACCESS_DENIED_MESSAGE = "Access is denied";
    public static final String INVALID_CSRF_TOKEN_MESSAGE = "Invalid CSRF Token";
    public static final String CSRF_TOKEN_SESSION_EXPIRED_MESSAGE = "Expected CSRF token not found";
    public static final String SERVER_COMMUNICATION_ERROR = "Server communication error";
    public static final String SERVER_UNAUTHORIZED_ERROR = "Server unauthorized error";
    public static final String SERVER_ACCESS_DENIED_ERROR = "Server access denied error";
    /**
     * The network-failure event fires from the fourth consecutive failure on, and again for each
     * further failure until a non-network response resets the count.
     */
    public static final int MAX_NETWORK_FAILURES = 3;

    private static final Logger logger = Logger.getLogger(PlatformRequestTransport.class.getName());

    private final EventBus eventBus;
    private int networkFailuresCount = 0;

    public PlatformRequestTransport(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    protected void configureRequestBuilder(RequestBuilder builder) {
        super.configureRequestBuilder(builder);
        // Only POST requests get the header, and only once the token holder is initialized;
        // otherwise the request goes out without it.
        if (RequestBuilder.POST.toString().equals(builder.getHTTPMethod()) &&
                CsrfTokenHolder.isInitialized()) {
            builder.setHeader(CsrfTokenHolder.getTokenHeader(), CsrfTokenHolder.getToken());
        }
    }

    @Override
    protected RequestCallback createRequestCallback(final RequestTransport.TransportReceiver receiver) {
        // The default callback is kept so that unclassified responses and every onError call still
        // get standard RequestFactory handling.
        final RequestCallback superCallback = super.createRequestCallback(receiver);

        return new RequestCallback() {
            @Override
            public void onResponseReceived(Request request, Response response) {
                switch (response.getStatusCode()) {
                    // Network failure or server resource unavailability status codes.
                    case 0: // Request was cancelled
                    case 404: // Resource not found
                    case 405: // Method not allowed
                    case 503: // Service unavailable
                    case 12007: { // IE Internet connection lost
                        // Every network-failure status increments the counter, and the receiver
                        // gets a failure for this request whether or not the event fires.
                        networkFailuresCount++;

                        if (networkFailuresCount > MAX_NETWORK_FAILURES) {
                            doFireNetworkFailureEvent();
                        }

                        // Status 0 has no useful body, so fixed text replaces it. For example, a
                        // 503 with body "down" yields "Server communication error 503 down".
                        String message = SERVER_COMMUNICATION_ERROR + " " +
                                response.getStatusCode() + " " +
                                (response.getStatusCode() != 0 ? response.getText() : "request was cancelled before " +
                                        "going anywhere");
                        receiver.onTransportFailure(new ServerFailure(message,
                                null, null, false));
                        break;
                    }
                    default:
                        // Any non-network status ends a failure streak before the response is
                        // otherwise handled. For example, after two 503s, a 200 sets the count
                        // back to zero and fires the resolved event.
                        if (networkFailuresCount > 0) {
                            networkFailuresCount = 0;
                            doFireNetworkFailureResolvedEvent();
                        }

                        // A 401 fires an authentication failure event that carries the current
                        // history token, then fails the request.
                        if (401 == response.getStatusCode()) {
                            doFireAuthenticationFailureEvent();

                            String message = SERVER_UNAUTHORIZED_ERROR + ": " +
                                    response.getStatusCode() + " " + response.getStatusText();

                            receiver.onTransportFailure(new ServerFailure(message,
                                    null, null, false));

                        } else if (403 == response.getStatusCode() &&
                                (response.getText().contains(INVALID_CSRF_TOKEN_MESSAGE) ||
                                        response.getText().contains(CSRF_TOKEN_SESSION_EXPIRED_MESSAGE))) {
                            // A 403 counts as a CSRF failure only when its body contains one of
                            // the two CSRF messages; other 403s fall through to the checks below.
                            doFireCsrfFailureEvent();

                            String message = response.getStatusCode() + " " + response.getStatusText();

                            receiver.onTransportFailure(new ServerFailure(message,
                                    null, null, false));

                        } else if (response.getText().startsWith("{\"S\":[false]")
                                && response.getText().contains(ACCESS_DENIED_EXCEPTION)) {
                            // This branch is reached when the body starts with the failure prefix
                            // and names the access-denied exception. Whether the body also has the
                            // missing-authority message decides between a secured-method event and
                            // an authentication failure event.
                            String message;

                            if (response.getText().contains(NOT_ENOUGH_GRANTED_AUTHORITIES_MESSAGE)) {
                                doFireSecuredMethodCallFailureEvent();

                                message = NOT_ENOUGH_GRANTED_AUTHORITIES_MESSAGE + " " + response.getStatusCode()
                                        + " " + response.getStatusText();

                                receiver.onTransportFailure(new ServerFailure(message, ACCESS_DENIED_EXCEPTION,
                                        null, false));
                            } else {
                                doFireAuthenticationFailureEvent();

                                message = SERVER_ACCESS_DENIED_ERROR + " " +
                                        response.getStatusCode() + " " + response.getStatusText();

                                receiver.onTransportFailure(new ServerFailure(message,
                                        ACCESS_DENIED_EXCEPTION, null, false));
                            }
                        } else if (response.getText().startsWith("{\"S\":[false]")
                                && response.getText().contains(DEAD_ENTITY_EXCEPTION)) {
                            // A body with the same prefix that names the dead-entity exception is
                            // reported as outdated data.
                            doFireDataOutdatedFailureEvent();

                            String message = "Dead entity exception " +
                                    response.getStatusCode() + " " + response.getStatusText();

                            receiver.onTransportFailure(new ServerFailure(message, DEAD_ENTITY_EXCEPTION,
                                    null, false));
                        } else {
                            // Exceptions thrown by the default callback are unwrapped with
                            // collapseAnUmbrella and logged at SEVERE instead of being propagated
                            // out of the HTTP callback.
                            try {
                                superCallback.onResponseReceived(request, response);
                            } catch (Throwable caught) {
                                final Throwable throwable = AppUncaughtExceptionHandler.collapseAnUmbrella(caught);
                                logger.log(Level.SEVERE, throwable.getLocalizedMessage(), throwable);
                            }
                        }
                }
            }

            @Override
            public void onError(Request request, Throwable exception) {
                // Transport-level errors skip the classification and leave the network-failure
                // counter unchanged.
                superCallback.onError(request, exception);
            }
        };
    }

    private void doFireAuthenticationFailureEvent() {
        eventBus.fireEvent(new AuthenticationFailureEvent(null, History.getToken()));
    }

    private void doFireCsrfFailureEvent() {
        eventBus.fireEvent(new CsrfFailureEvent());
    }

    private void doFireSecuredMethodCallFailureEvent() {
        eventBus.fireEvent(new SecuredMethodCallFailureEvent());
    }

    private void doFireNetworkFailureEvent() {
        eventBus.fireEvent(new NetworkFailureEvent(new Date()));
    }

    private void doFireNetworkFailureResolvedEvent() {
        eventBus.fireEvent(new NetworkFailureResolvedEvent());
    }

    private void doFireDataOutdatedFailureEvent() {
        eventBus.fireEvent(new DataOutdatedFailureEvent());
    }
}
