/*
 * Cache choices for HttpRequest; FORCE_NETWORK makes HttpClient bypass caches.
 */
package com.teltavel.plugin.dialog;

public enum CachePolicy {
    FORCE_NETWORK
}
