/*
 * Base for search result rows. The subclasses shown return an ItemTypes constant from getType, and
 * any item may record the belongGroup it falls under.
 */
package com.obvolio.radar.tv.bean.im;

import java.io.Serializable;

public abstract class IMSearchItem implements Serializable {

	private String belongGroup;

	public String getBelongGroup() {
		return belongGroup;
	}

	public void setBelongGroup(String belongGroup) {
		this.belongGroup = belongGroup;
	}

	abstract public int getType();

}
