/*
 * A single-method listener that receives an exception raised while a request is handled.
 */
package com.jalrino.socket.bean.callback;

public interface ExceptionCallback{
	void onException(Exception e);
}
