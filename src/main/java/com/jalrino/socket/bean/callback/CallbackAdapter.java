/*
 * Adapts an OkHttp Callback to ExceptionCallback, so that an exception reaches it through
 * onFailure with a null Call and an IOException that carries only the exception's message.
 */
package com.jalrino.socket.bean.callback;

import java.io.IOException;

import okhttp3.Callback;

public class CallbackAdapter implements ExceptionCallback{

	private Callback delegate;
	
	public CallbackAdapter(){
		
	}
	
	public CallbackAdapter(Callback callback){
		delegate = callback;
	}
	
	@Override
	public void onException(Exception e){
		if(delegate != null){
			delegate.onFailure(null, new IOException(e.getMessage()));
		}
	}
}
