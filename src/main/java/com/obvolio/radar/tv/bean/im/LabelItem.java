/*
 * Search row of type LABEL that carries only a label string to display.
 */
package com.obvolio.radar.tv.bean.im;

/**
 * 显示标签名字
 */
public class LabelItem extends IMSearchItem {

	private String mLabel;

	public LabelItem(String label) {
		mLabel = label;
	}

	@Override
	public int getType() {
		return ItemTypes.LABEL; // 显示标签名字
	}

	public String getLabel() {
		return mLabel;
	}
}
