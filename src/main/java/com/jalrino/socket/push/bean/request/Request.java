package com.jalrino.socket.push.bean.request;

/**
 * A request line of the push connection, written as JSON: {"head":{...},"body":{"user_id":...}}.
 * The auth request carries the logged-in uid.
 */
public class Request {

	private HeadBean head;
	private BodyBean body;

	public void setHead(HeadBean head) {
		this.head = head;
	}

	public void setBody(BodyBean body) {
		this.body = body;
	}

	public static class HeadBean {
		/** Unix seconds, as text. */
		private String time;
		private String cmd;
		private String req_id;

		public void setTime(String time) {
			this.time = time;
		}

		public void setCmd(String cmd) {
			this.cmd = cmd;
		}

		public void setReq_id(String req_id) {
			this.req_id = req_id;
		}
	}

	public static class BodyBean {
		private int user_id;

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}
	}
}
