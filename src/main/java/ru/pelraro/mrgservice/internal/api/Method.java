/*
 * HTTP methods of requests; the name is the verb. Ordinals are stored with queued requests, so
 * the order of the constants must not change.
 */
package ru.pelraro.mrgservice.internal.api;

public enum Method {
    GET,
    POST,
    DELETE
}
