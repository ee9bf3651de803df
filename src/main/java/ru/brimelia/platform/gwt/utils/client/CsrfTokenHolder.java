package ru.brimelia.platform.gwt.utils.client;

/**
 * Holds the CSRF header name and token that the application learns from its server; the request
 * transport puts them on its POSTs once both are set.
 */
public class CsrfTokenHolder {
    private static String tokenHeader;
    private static String token;

    public static void init(String tokenHeader, String token) {
        CsrfTokenHolder.tokenHeader = tokenHeader;
        CsrfTokenHolder.token = token;
    }

    public static boolean isInitialized() {
        return tokenHeader != null && token != null;
    }

    public static String getTokenHeader() {
        return tokenHeader;
    }

    public static String getToken() {
        return token;
    }
}
