/*
 * TextView that switches on fake bold on its own paint in every constructor, so text is drawn
 * thickened whatever typeface is set.
 */
package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class BoldTextView extends AppCompatTextView {

	public BoldTextView(Context context) {
		super(context);
		applyFakeBold();
	}

	public BoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFakeBold();
	}

	public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFakeBold();
	}

	protected void applyFakeBold() {
		// This is the paint the view draws with, so the flag persists.
		TextPaint paint = getPaint();
		paint.setFakeBoldText(true);
	}
}
