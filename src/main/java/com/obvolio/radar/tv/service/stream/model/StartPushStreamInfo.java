/*
 * Serializable result of starting a push stream. It holds the push and pull URLs, a room id, buck,
 * a list of broadcast messages, an active score, a StreamerLevelBean and channelName, each with a
 * getter and setter that do no checks. The string, int and list fields are public, so other code
 * can read or write them without going through the accessors.
 */
package com.obvolio.radar.tv.service.stream.model;

import com.obvolio.radar.tv.im.data.SimpleMessageInfo;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * @ClassName: StartPushStreamInfo 
 * @Description: 上行流信息
 */

public class StartPushStreamInfo  implements Serializable{

	/**
	 * Public, like pullUrl, rid, buck and broadcastMessageInfos, so a direct field write has the
	 * same effect as calling the setter.
	 */
	public String pushUrl;
	public String pullUrl;
	public String rid;

	
	public int buck;
	/**
	 * The fully qualified type is the same SimpleMessageInfo that is imported above. The setter
	 * stores the caller's list reference itself, so later changes the caller makes to that list
	 * show through the getter.
	 */
	public ArrayList<com.obvolio.radar.tv.im.data.SimpleMessageInfo> broadcastMessageInfos;

	/**
	 * Held as a long, unlike the int counters, so it can hold values above Integer.MAX_VALUE.
	 */
	private long active_score;

	private StreamerLevelBean streamerLevelBean;

	/**
	 * Held as an int despite its name; the getter and setter pass an int through unchanged.
	 */
	private int channelName;

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}


	public String getPullUrl() {
		return pullUrl;
	}

	public void setPullUrl(String pullUrl) {
		this.pullUrl = pullUrl;
	}


	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public int getBuck() {
		return buck;
	}

	public void setBuck(int buck) {
		this.buck = buck;
	}

	public ArrayList<SimpleMessageInfo> getBroadcastMessageInfos() {
		return broadcastMessageInfos;
	}

	public void setBroadcastMessageInfos(ArrayList<SimpleMessageInfo> broadcastMessageInfos) {
		this.broadcastMessageInfos = broadcastMessageInfos;
	}

	public long getActive_score() {
		return active_score;
	}

	public void setActive_score(long active_score) {
		this.active_score = active_score;
	}

	public StreamerLevelBean getStreamerLevelBean() {
		return streamerLevelBean;
	}

	public void setStreamerLevelBean(StreamerLevelBean streamerLevelBean) {
		this.streamerLevelBean = streamerLevelBean;
	}

	public int getChannelName() {
		return channelName;
	}

	public void setChannelName(int channelName) {
		this.channelName = channelName;
	}
}
