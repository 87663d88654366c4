package com.dorladex.ipa.library.session;

import java.io.IOException;

/**
 * The server refused a call because the session is not signed in.
 */
public class LoginRequiredException extends IOException {

    public LoginRequiredException(String message) {
        super(message);
    }
}
