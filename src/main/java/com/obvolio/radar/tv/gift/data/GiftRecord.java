/*
 * One gift send, filled key by key by GiftRecordParser. It holds the gift id and name, the
 * quantity, time and combo as text, a numeric combo count, and an extra string.
 */
package com.obvolio.radar.tv.gift.data;

/*
 *送礼成功的记录
 */
public class GiftRecord {
	public int giftId;			
	public String giftName;		
	public int quantity;		
	/**
	 * time has a setter but no getter, so readers use the public field.
	 */
	public String time;         
	public String combo;		
	private int comboNum;
	private String extra;

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setCombo(String combo) {
		this.combo = combo;
	}

	public int getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getCombo() {
		return combo;
	}

	public int getComboNum() {
		return comboNum;
	}

	public void setComboNum(int comboNum) {
		this.comboNum = comboNum;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
