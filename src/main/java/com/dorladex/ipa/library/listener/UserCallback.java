/*
 * Receiver for User objects, one per call, plus a separate no-argument completion signal.
 */
package com.dorladex.ipa.library.listener;

import com.dorladex.ipa.library.object.User;

public interface UserCallback {

    void onComplete();

    void onUserLoaded(User user);
}
