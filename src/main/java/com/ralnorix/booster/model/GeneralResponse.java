/*
 * Outcome of a server call: a success flag plus a message, both read-only here.
 */
package com.ralnorix.booster.model;

public class GeneralResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
