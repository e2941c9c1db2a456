/*
 * Four logging verbosity levels, ordered from NONE up to BODY.
 */
package com.mideto.http.data.interceptor.logging;

public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
