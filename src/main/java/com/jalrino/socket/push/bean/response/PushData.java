package com.jalrino.socket.push.bean.response;

import com.jalrino.socket.bean.response.Head;

/**
 * A "notify" line of the push connection: the head, and a body with the user it is for and its
 * content (type 1 new moments, 2 moment notifications, 3 reload reserved words / banners / gifts,
 * 4 hash group updated, 5 hash group post deleted; msg says what).
 */
public class PushData {

	private Head head;
	private BodyBean body;

	public BodyBean getBody() {
		return body;
	}

	public static class BodyBean {
		private long user_id;
		private ContentBean content;

		public long getUser_id() {
			return user_id;
		}

		public ContentBean getContent() {
			return content;
		}

		public static class ContentBean {
			private int type;
			private String msg;

			public int getType() {
				return type;
			}

			public String getMsg() {
				return msg;
			}
		}
	}
}
