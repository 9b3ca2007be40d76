/*
 * An immutable request made only through Builder: method, URL and an optional cache policy, which
 * HttpClient applies to each connection.
 */
package com.teltavel.plugin.dialog;

public class HttpRequest {
    public final String method;
    public final String url;
    public final CachePolicy cachePolicy;

    HttpRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        cachePolicy = builder.cachePolicy;
    }

    public static class Builder {
        /**
         * GET unless changed; get() sets it again explicitly.
         */
        private String method = "GET";
        private String url;
        /**
         * Null leaves HttpURLConnection's default caching in place.
         */
        private CachePolicy cachePolicy;

        public Builder get() {
            method = "GET";
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder cacheControl(CachePolicy cachePolicy) {
            this.cachePolicy = cachePolicy;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
