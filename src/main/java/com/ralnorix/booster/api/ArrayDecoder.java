package com.ralnorix.booster.api;

/**
 * Stand-in for the missing decoder of ApiClient's encoded arrays. The endpoints and the token are
 * deliberately not decoded here: every call returns "", so the token is empty and the server comes
 * from the system property "booster.server".
 */
class ArrayDecoder {

    static String decode(int[] data) {
        return "";
    }
}
