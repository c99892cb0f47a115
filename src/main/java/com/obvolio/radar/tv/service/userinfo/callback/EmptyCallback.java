/*
 * Class with no members; the controller passes an instance as its push-token callback.
 */
package com.obvolio.radar.tv.service.userinfo.callback;

public class EmptyCallback {

}
