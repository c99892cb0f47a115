/*
 * Stand-in (plain) for InstagramKit's sign-in callback: told how an Instagram sign-in ended.
 */
package com.instagram.instagramapi.interfaces;

public interface InstagramLoginCallbackListener {
    void onSuccess(Object session);

    void onCancel();

    void onError(Object error);
}
