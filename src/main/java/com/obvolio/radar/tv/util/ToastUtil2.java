/*
 * Builds and immediately shows a short custom toast across the top of the screen, returning it so
 * the caller can cancel it.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolio.radar.tv.R;

public class ToastUtil2 {
	
	public static Toast createToast(Context context, String message) {
		return createToast(context, message, true);
	}
	
	public static Toast createToast(Context context, String message, boolean is2MSG) {
		Toast tt = new Toast(context);
		tt.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		LayoutInflater mInflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tipsLayout = null;
		TextView tips = null;
		// true inflates the widget layout and finds its tips_activity view; false requires the
		// tips_layout root itself to be a TextView, or the cast fails.
		if(is2MSG){
			tipsLayout = mInflate.inflate(R.layout.widget_toast_tips_layout,
					null);
			tips = (TextView) tipsLayout.findViewById(R.id.tips_activity);
		}else{
			tipsLayout = mInflate.inflate(R.layout.tips_layout,
					null);
			tips = (TextView) tipsLayout;
		}
		tips.setText(message);
		tips.setVisibility(View.VISIBLE);

		tt.setView(tipsLayout);
		tt.setDuration(Toast.LENGTH_SHORT);
		tt.show();
		return tt;
	}

}
