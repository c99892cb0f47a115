package com.obvolio.radar.tv.net.retrofit.rx;

/**
 * The request has no valid login token: none is stored, or the server answered 309.
 */
public class AuthException extends RuntimeException {

    public AuthException(String message) {
        super(message);
    }
}
