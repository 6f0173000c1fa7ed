package com.a.a.b;

/**
 * Stand-in for the HTTP client library's answer (shipped under shortened names): the HTTP
 * status of a request and its body. Filled by {@link HttpSender}.
 */
public class g {
    /** HTTP status code of the answer */
    public int statusCode;
    /** body of the answer, as a String (null when there was none) */
    public Object result;
}
