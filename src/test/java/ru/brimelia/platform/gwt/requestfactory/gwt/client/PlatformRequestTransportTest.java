/*
 * Exercises the request transport against a servlet that reads the status code and body from the
 * start of each payload. gwtSetUp gives every test a fresh bus whose handlers write event names
 * into the log list, and the receivers write each answer into the same list. sendAll sends the
 * payloads strictly one after another, so answers and events land in a fixed order. Once the last
 * payload is answered, the check runs deferred and matches the log against expected prefixes.
 */
package ru.brimelia.platform.gwt.requestfactory.gwt.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.History;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.event.shared.UmbrellaException;
import com.google.web.bindery.requestfactory.shared.RequestTransport.TransportReceiver;
import com.google.web.bindery.requestfactory.shared.ServerFailure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import ru.brimelia.platform.gwt.event.shared.AuthenticationFailureEvent;
import ru.brimelia.platform.gwt.event.shared.CsrfFailureEvent;
import ru.brimelia.platform.gwt.event.shared.DataOutdatedFailureEvent;
import ru.brimelia.platform.gwt.event.shared.NetworkFailureEvent;
import ru.brimelia.platform.gwt.event.shared.NetworkFailureResolvedEvent;
import ru.brimelia.platform.gwt.event.shared.SecuredMethodCallFailureEvent;
import ru.brimelia.platform.gwt.utils.client.CsrfTokenHolder;

/**
 * The transport against TransportTestServlet: each payload asks for the status and body it gets.
 */
public class PlatformRequestTransportTest extends GWTTestCase {
    /**
     * The start of a body with a false "S" and the access-denied type as "F"; the tests complete
     * it with a message and a closing brace.
     */
    private static final String DENIED = "{\"S\":[false],\"F\":" + PlatformRequestTransport.ACCESS_DENIED_EXCEPTION;

    private PlatformRequestTransport transport;
    /** Each answer and each failure event, in the order they came. */
    private List<String> log;

    @Override
    public String getModuleName() {
        return "ru.brimelia.platform.gwt.PlatformTest";
    }

    /**
     * A new log, bus and transport for every test, so entries and CSRF handling from one test do
     * not carry over to the next; the authentication event also logs its redirect URL.
     */
    @Override
    protected void gwtSetUp() {
        log = new ArrayList<String>();
        EventBus eventBus = new SimpleEventBus();
        eventBus.addHandler(NetworkFailureEvent.TYPE, event -> log.add("NetworkFailureEvent"));
        eventBus.addHandler(NetworkFailureResolvedEvent.TYPE, event -> log.add("NetworkFailureResolvedEvent"));
        eventBus.addHandler(AuthenticationFailureEvent.TYPE,
                event -> log.add("AuthenticationFailureEvent " + event.getRedirectUrl()));
        eventBus.addHandler(CsrfFailureEvent.TYPE, event -> log.add("CsrfFailureEvent"));
        eventBus.addHandler(SecuredMethodCallFailureEvent.TYPE, event -> log.add("SecuredMethodCallFailureEvent"));
        eventBus.addHandler(DataOutdatedFailureEvent.TYPE, event -> log.add("DataOutdatedFailureEvent"));
        transport = new PlatformRequestTransport(eventBus);
        transport.setRequestUrl(GWT.getModuleBaseURL() + "transport");
    }

    /** Sends the payloads one after another, then runs the check outside the transport's callbacks. */
    private void sendAll(final Runnable check, String... payloads) {
        // Holds the test open for up to 20 seconds while the chained requests run.
        delayTestFinish(20000);
        sendNext(Arrays.asList(payloads).iterator(), check);
    }

    /**
     * Each answer sends the next payload from inside the receiver, so only one request is in
     * flight at a time. The check is deferred because an exception thrown inside a receiver is
     * caught and logged by the transport, as the last test shows, so a failed assert there would
     * not fail the test.
     */
    private void sendNext(final Iterator<String> payloads, final Runnable check) {
        if (!payloads.hasNext()) {
            Scheduler.get().scheduleDeferred(() -> {
                check.run();
                finishTest();
            });
            return;
        }
        transport.send(payloads.next(), new TransportReceiver() {
            @Override
            public void onTransportSuccess(String payload) {
                log.add("success " + payload);
                sendNext(payloads, check);
            }

            @Override
            public void onTransportFailure(ServerFailure failure) {
                log.add("failure " + failure.getExceptionType() + " " + failure.getMessage());
                sendNext(payloads, check);
            }
        });
    }

    /**
     * The log must hold exactly the expected number of entries, each starting with its prefix, so
     * a missing or extra event fails the test; the whole log is shown in the message.
     */
    private void assertLog(String... expectedPrefixes) {
        assertEquals(log.toString(), expectedPrefixes.length, log.size());
        for (int i = 0; i < expectedPrefixes.length; i++) {
            assertTrue(log.get(i), log.get(i).startsWith(expectedPrefixes[i]));
        }
    }

    /**
     * The expected success body is the token, which the servlet can only return if the POST
     * carried the header.
     */
    public void testPostCarriesTheCsrfHeader() {
        CsrfTokenHolder.init("X-CSRF-TOKEN", "token-1");
        sendAll(() -> assertLog("success token-1"), "200");
    }

    /**
     * Expects 404, 405 and 503 answers to fail with a null type and the communication-error
     * message followed by the status. A single NetworkFailureEvent is expected between the two 503
     * failures, and a single NetworkFailureResolvedEvent before the 200 success.
     */
    public void testNetworkFailuresAndRecovery() {
        String failure = "failure null " + PlatformRequestTransport.SERVER_COMMUNICATION_ERROR + " ";
        sendAll(() -> assertLog(failure + "404 gone", failure + "405", failure + "503", "NetworkFailureEvent",
                failure + "503", "NetworkFailureResolvedEvent", "success back"),
                "404 gone", "405 no", "503 down", "503 down", "200 back");
    }

    /**
     * The history token is set without firing an event, so the 401 is expected to put "orders" in
     * the redirect URL. Each CSRF message gives a CsrfFailureEvent and then a 403 failure, while a
     * plain 403 gives a failure with no event.
     */
    public void testUnauthorizedAndCsrfFailures() {
        History.newItem("orders", false);
        sendAll(() -> assertLog("AuthenticationFailureEvent orders", "failure null Server unauthorized error: 401",
                "CsrfFailureEvent", "failure null 403", "CsrfFailureEvent", "failure null 403",
                "failure null Server Error 403 Forbidden"),
                "401 login", "403 " + PlatformRequestTransport.INVALID_CSRF_TOKEN_MESSAGE,
                "403 " + PlatformRequestTransport.CSRF_TOKEN_SESSION_EXPIRED_MESSAGE, "403 Forbidden");
    }

    /**
     * Every answer is a 200 with a false "S". The authorities message is expected to give a
     * secured-call event, the default denial message an authentication event, and the dead-entity
     * type a data-outdated event, each followed by a failure.
     */
    public void testServerExceptionsInTheBody() {
        String deniedType = "failure " + PlatformRequestTransport.ACCESS_DENIED_EXCEPTION;
        sendAll(() -> assertLog("SecuredMethodCallFailureEvent", deniedType + " Not enough granted authorities",
                "AuthenticationFailureEvent", deniedType + " Server access denied error",
                "DataOutdatedFailureEvent", "failure " + PlatformRequestTransport.DEAD_ENTITY_EXCEPTION),
                "200 " + DENIED + " " + PlatformRequestTransport.NOT_ENOUGH_GRANTED_AUTHORITIES_MESSAGE + "}",
                "200 " + DENIED + " " + PlatformRequestTransport.DEFAULT_ACCESS_DENIED_MESSAGE + "}",
                "200 {\"S\":[false],\"F\":" + PlatformRequestTransport.DEAD_ENTITY_EXCEPTION + "}");
    }

    /**
     * The receiver throws a one-cause UmbrellaException; the transport's class logger is expected
     * to receive only the bare cause. The check is scheduled before the throw and removes the log
     * handler before asserting.
     */
    public void testReceiverExceptionIsUnwrappedAndLogged() {
        final RuntimeException cause = new RuntimeException("receiver failed");
        final Logger logger = Logger.getLogger(PlatformRequestTransport.class.getName());
        final List<Throwable> logged = new ArrayList<Throwable>();
        final Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getThrown());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger.addHandler(handler);
        delayTestFinish(20000);
        transport.send("200 fine", new TransportReceiver() {
            @Override
            public void onTransportSuccess(String payload) {
                Scheduler.get().scheduleDeferred(() -> {
                    logger.removeHandler(handler);
                    assertEquals(Collections.singletonList(cause), logged);
                    finishTest();
                });
                throw new UmbrellaException(Collections.<Throwable>singleton(cause));
            }

            @Override
            public void onTransportFailure(ServerFailure failure) {
                fail(failure.getMessage());
            }
        });
    }
}
