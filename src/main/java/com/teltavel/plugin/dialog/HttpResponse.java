/*
 * Reading the status code on construction sends the request; only a 2xx response also opens the
 * body stream, and close releases both.
 */
package com.teltavel.plugin.dialog;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpResponse implements Closeable {
    public final int code;
    public final HttpResponseBody body;
    private final HttpURLConnection connection;

    HttpResponse(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        code = connection.getResponseCode();
        // Non-2xx responses, such as a 404, have a null body, so callers check isSuccessful first.
        body = isSuccessful() ? new HttpResponseBody(connection.getInputStream()) : null;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    @Override
    public void close() throws IOException {
        // Closes the body stream before disconnecting.
        if (body != null) {
            body.byteStream().close();
        }
        connection.disconnect();
    }
}
