/*
 * A serializable request made of a head, a string body and an exception listener. The listener
 * field is not part of the text that toString produces.
 */
package com.jalrino.socket.bean.request;

import com.jalrino.socket.bean.callback.ExceptionCallback;

import java.io.Serializable;

public class Request implements Serializable{

	
	private Head head;
	private String body;
	private ExceptionCallback callback;
	
	
	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public ExceptionCallback getCallback() {
		return callback;
	}

	public void setCallback(ExceptionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Builds the JSON text by hand. The time is written as a bare number, while cmd, req_id and
	 * body are wrapped in quotes. For example, cmd auth, time 1453948199, req_id R1 and body x
	 * give {"head":{"cmd":"auth","time":1453948199,"req_id":"R1"},"body":"x"}. The head must be
	 * set first, or the getHead calls throw a NullPointerException.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();;
		sb.append("{");
		sb.append("\"head\"");sb.append(":");
			sb.append("{");
			sb.append("\"cmd\"");sb.append(":");sb.append("\"" + head.getCmd() + "\"");sb.append(",");
			sb.append("\"time\"");sb.append(":");sb.append(head.getTime());sb.append(",");
			sb.append("\"req_id\"");sb.append(":");sb.append("\"" + head.getReq_id() + "\"");
			sb.append("}");
		sb.append(",");
		sb.append("\"body\"");sb.append(":"); sb.append("\"" + getBody() + "\"");
		sb.append("}");
		return sb.toString();
	}

}
