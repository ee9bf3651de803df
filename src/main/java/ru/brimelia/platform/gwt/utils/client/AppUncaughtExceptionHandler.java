package ru.brimelia.platform.gwt.utils.client;

import com.google.web.bindery.event.shared.UmbrellaException;

/**
 * Unwraps the exceptions that event dispatch wraps, so the real cause gets logged.
 */
public class AppUncaughtExceptionHandler {

    /**
     * Replaces an UmbrellaException that holds exactly one cause by that cause, as long as there
     * is one; anything else is returned as given.
     */
    public static Throwable collapseAnUmbrella(Throwable throwable) {
        Throwable result = throwable;
        while (result instanceof UmbrellaException && ((UmbrellaException) result).getCauses().size() == 1) {
            result = ((UmbrellaException) result).getCauses().iterator().next();
        }
        return result;
    }
}
