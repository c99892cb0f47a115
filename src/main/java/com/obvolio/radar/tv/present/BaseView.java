package com.obvolio.radar.tv.present;

/**
 * A presenter's view: it is told when the server refuses the session (see AuthErrorListener).
 */
public interface BaseView extends AuthErrorListener {
}
