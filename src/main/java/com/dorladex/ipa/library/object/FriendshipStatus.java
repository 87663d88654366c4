/*
 * Adds nothing to Response, so an instance carries only the state that Response defines.
 */
package com.dorladex.ipa.library.object;

public class FriendshipStatus extends Response {

}
