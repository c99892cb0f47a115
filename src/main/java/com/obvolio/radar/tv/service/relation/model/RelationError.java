/*
 * Write-only holder for an error code, a checked flag and a reason text.
 */
package com.obvolio.radar.tv.service.relation.model;

public class RelationError {

	private int code;

	private boolean checked;

	private String reason;

	public void setCode(int code) {
		this.code = code;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
