/*
 * Wraps HttpURLConnection. A client holds connect and read timeouts, and newCall binds a request
 * to them. Each execute opens a fresh connection and returns an HttpResponse that the caller must
 * close. Builder starts at 10 s for both timeouts or copies an existing client's values.
 */
package com.teltavel.plugin.dialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/** A small HTTP client over the JDK's HttpURLConnection. */
public class HttpClient {
    private final long connectTimeoutMillis;
    private final long readTimeoutMillis;

    public HttpClient() {
        // A null client in Builder means the 10-second defaults.
        this(new Builder(null));
    }

    public HttpClient(Builder builder) {
        connectTimeoutMillis = builder.connectTimeoutMillis;
        readTimeoutMillis = builder.readTimeoutMillis;
    }

    public Call newCall(HttpRequest request) {
        // Nothing is sent here; each call to execute opens its own connection and sends the
        // request then.
        return () -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method);
            connection.setConnectTimeout((int) connectTimeoutMillis);
            connection.setReadTimeout((int) readTimeoutMillis);
            // FORCE_NETWORK turns off the connection's cache use and asks any cache on the way not
            // to answer from a stored copy.
            if (request.cachePolicy == CachePolicy.FORCE_NETWORK) {
                connection.setUseCaches(false);
                connection.setRequestProperty("Cache-Control", "no-cache");
            }
            // The response constructor reads the status code, which is what sends the request.
            return new HttpResponse(connection);
        };
    }

    public interface Call {
        HttpResponse execute() throws IOException;
    }

    public static class Builder {
        private long connectTimeoutMillis = 10000L;
        private long readTimeoutMillis = 10000L;

        public Builder(HttpClient client) {
            if (client != null) {
                connectTimeoutMillis = client.connectTimeoutMillis;
                readTimeoutMillis = client.readTimeoutMillis;
            }
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // Stored in milliseconds; for example, 30 SECONDS becomes 30000.
            connectTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeoutMillis = unit.toMillis(timeout);
            return this;
        }

        // HttpURLConnection sends a GET's request at once and has no write timeout of its own
        public Builder writeTimeout(long timeout, TimeUnit unit) {
            return this;
        }
    }
}
