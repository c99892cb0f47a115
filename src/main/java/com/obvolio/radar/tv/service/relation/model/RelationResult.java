/*
 * Holds a parsed relation response: RelationParser fills success, message and extra (the JSON data
 * value), while data is set later by the handler's BlockCallback and read through getData().
 */
package com.obvolio.radar.tv.service.relation.model;

public class RelationResult {

	private boolean success;
	private String message;
	private String extra;
	private String data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}
}
