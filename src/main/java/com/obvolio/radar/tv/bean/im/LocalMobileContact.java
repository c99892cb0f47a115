/*
 * Holds a contact's id, name, phone number and Bitmap icon, and toString prints all of them except
 * the icon.
 */
package com.obvolio.radar.tv.bean.im;

import android.graphics.Bitmap;

public class LocalMobileContact {

	public String name;
	public String phoneNumber;

	public long id;
	/**
	 * Marked transient, so serializers that honour the modifier skip the bitmap.
	 */
	public transient Bitmap icon;


    public LocalMobileContact(long id,String name, String phoneNumber,Bitmap icon) {
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.id = id;
        this.icon = icon;
	}

	@Override
	public String toString() {
		return "id:" + id + " name:" + name + " phoneNumber:" + phoneNumber;
	}
}
