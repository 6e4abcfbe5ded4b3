/*
 * Body types of HTTP requests. toString gives the MIME type sent as Content-Type. Ordinals are
 * stored with queued requests, so the order of the constants must not change.
 */
package ru.pelraro.mrgservice.internal.api;

public enum MediaType {
    APPLICATION_FORM("application/x-www-form-urlencoded"),
    APPLICATION_JSON("application/json"),
    TEXT_PLAIN("text/plain"),
    MULTIPART_FORM("multipart/form-data");

    private final String mime;

    MediaType(String mime) {
        this.mime = mime;
    }

    @Override
    public String toString() {
        return mime;
    }
}
