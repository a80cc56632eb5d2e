/*
 * Callback contract that reports a boolean outcome together with a URL string and an untyped
 * payload object.
 */
package com.priratec.letukoo.api;

public interface ResultCallback {
    void onResult(boolean result, String url, Object info);
}
