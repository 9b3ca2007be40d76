/*
 * Holds the response's input stream; string() reads all remaining bytes as UTF-8, so it works
 * once, and closing the stream is left to HttpResponse.
 */
package com.teltavel.plugin.dialog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HttpResponseBody {
    private final InputStream stream;

    HttpResponseBody(InputStream stream) {
        this.stream = stream;
    }

    public InputStream byteStream() {
        return stream;
    }

    public String string() throws IOException {
        return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
}
