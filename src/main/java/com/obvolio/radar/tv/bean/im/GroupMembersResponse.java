/*
 * Server reply giving a group's owner, managers and members as string lists, with the owner held
 * in a list too.
 */
package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.io.Serializable;
import java.util.List;

public class GroupMembersResponse extends ObvoLioResponse {
	public Data data;
	
	public static class Data implements Serializable {
		public List<String> owner;
		public List<String> managers;
		public List<String> members;
	}
}
