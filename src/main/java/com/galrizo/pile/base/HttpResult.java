/*
 * Holds the server's reply envelope: a status flag, a message text and the payload.
 */
package com.galrizo.pile.base;

/**
 * The server's reply: {"status":..,"message":..,"resources":..}. The resources are kept as text.
 */
public class HttpResult {

    private boolean status;
    private String message;
    /**
     * Raw JSON text, so the caller chooses the type to parse it into; null until set.
     */
    private String resources;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }
}
