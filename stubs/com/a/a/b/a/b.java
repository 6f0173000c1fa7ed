package com.a.a.b.a;

import com.a.a.b.g;

/**
 * Stand-in for the HTTP client library's request callback (shipped under shortened names).
 * {@link com.a.a.b.HttpSender} calls one of the two methods on the main thread.
 */
public abstract class b {
    /** the server answered (any HTTP status) */
    public abstract void a(g result);

    /** the request failed before an answer came (no connection, timeout, ...) */
    public abstract void b(String error);
}
