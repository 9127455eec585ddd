/*
 * Receives a request's outcome: the parsed reply on success, and on failure either the parsed
 * reply or only a message text.
 */
package com.galrizo.pile.base;

/**
 * Result of a VolleyClient request.
 */
public interface HttpCallBack {

    void onSuccess(HttpResult result);

    void onFailure(HttpResult result);

    void onFailure(String message);
}
