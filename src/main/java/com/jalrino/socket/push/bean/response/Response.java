package com.jalrino.socket.push.bean.response;

import com.jalrino.socket.bean.response.Head;

/**
 * The server's answer line on the push connection, e.g. to "auth": its head carries err (0 is
 * success) and err_info.
 */
public class Response {

	private Head head;

	public Head getHead() {
		return head;
	}
}
