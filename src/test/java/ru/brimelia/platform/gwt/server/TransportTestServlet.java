package ru.brimelia.platform.gwt.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Test server for the request transport. A payload "STATUS BODY" is answered with that status and
 * body; a payload of a status alone is answered with the X-CSRF-TOKEN header the request carried.
 */
public class TransportTestServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String payload = request.getReader().readLine();
        int space = payload.indexOf(' ');
        String status = space < 0 ? payload : payload.substring(0, space);
        String body = space < 0 ? String.valueOf(request.getHeader("X-CSRF-TOKEN")) : payload.substring(space + 1);
        response.setStatus(Integer.parseInt(status));
        response.setContentType("text/plain; charset=utf-8");
        response.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
    }
}
