package com.dorladex.ipa.library.object;

/**
 * The status/message envelope every answer of the API carries; "ok" means success.
 */
public class Response {

    private String status;

    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isOk() {
        return "ok".equals(status);
    }

    @Override
    public String toString() {
        return "Response{status='" + status + "', message='" + message + "'}";
    }
}
