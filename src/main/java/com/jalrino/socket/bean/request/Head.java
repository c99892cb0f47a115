package com.jalrino.socket.bean.request;

import java.io.Serializable;

/**
 * Head of a request sent over the long connection: the command, the send time (Unix seconds) and
 * the request id the server's answer carries back.
 */
public class Head implements Serializable {
	private String cmd;
	private long time;
	private String req_id;

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReq_id() {
		return req_id;
	}

	public void setReq_id(String req_id) {
		this.req_id = req_id;
	}
}
