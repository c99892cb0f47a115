/*
 * Serializable holder for the stats of a finished stream: views, coins, stream time and likes.
 * Every value is kept as a String, so a caller must parse it before doing any arithmetic. A field
 * that was never set reads as null.
 */
package com.obvolio.radar.tv.service.stream.model;

import java.io.Serializable;

/** 
 * @ClassName: EndPushStreamInfo 
 * @Description: 下行流详细信息
 */

public class EndPushStreamInfo  implements Serializable{
	
	private String views;
	
	private String coins;
	private String stream_time;
	private String like;
	
	
	public String getViews() {
		return views;
	}
	public String getCoins() {
		return coins;
	}
	public String getStream_time() {
		return stream_time;
	}
	public String getLike() {
		return like;
	}
	public void setViews(String views) {
		this.views = views;
	}
	public void setCoins(String coins) {
		this.coins = coins;
	}
	public void setStream_time(String stream_time) {
		this.stream_time = stream_time;
	}
	public void setLike(String like) {
		this.like = like;
	} 
	
}
