/*
 * Shows a screenshot in a dialog that cannot be cancelled by back or an outside touch, sized to
 * 80% of the display, with close and share buttons. setImagePath stores the path and, after a 100
 * ms delay posted on the image view, loads the file into it with Glide. When Glide reports a
 * failure, a message to the handler calls setImagePath again with the stored path, so each failure
 * schedules another load. Pending handler messages are dropped when the dialog leaves the window.
 * The share button passes the stored path to the OnShareListener set by setShareListener.
 */
package com.obvolio.radar.tv.service.share;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.File;

public class ScreenShotDialog extends Dialog {

	private TextView shareButton;
	private ImageView closeButton;
	private ImageView contentImage;
	private OnShareListener shareListener;
	private String imagePath;
	private Context context;

	/**
	 * Built with no looper argument, so it runs on the thread that constructed the dialog; each
	 * message reloads the current imagePath.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setImagePath(imagePath);
		}
	};

	/**
	 * initViews runs before context is stored; only the delayed load in setImagePath reads that
	 * field.
	 */
	public ScreenShotDialog(Context context) {
		super(context, R.style.dialog);
		initViews();
		this.context = context;
	}

	private void initViews() {
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Display size drives the content size, e.g. a 1920x1080 display gives a 1536x864 view.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_screen_shot_show, null);
		setContentView(view);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.8),
				(int) (displayMetrics.heightPixels * 0.8));
		view.setLayoutParams(layoutParams);

		closeButton = (ImageView) view.findViewById(R.id.screen_shot_close);
		contentImage = (ImageView) view.findViewById(R.id.screen_shot_content_iv);
		shareButton = (TextView) view.findViewById(R.id.screen_shot_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				share();
			}
		});

	}

	private void share() {
		if (shareListener != null) {
			shareListener.onShare(imagePath);
		}
	}

	public void setShareListener(OnShareListener listener) {
		this.shareListener = listener;
	}

	/**
	 * The path is stored before the delayed load so that share and the retry handler both see the
	 * latest path.
	 */
	public void setImagePath(final String screenShotPath) {
		LogUtil.debug("debug", "ScreenShotDialog --> setImagePath()  screenShotPath = " + screenShotPath);
		this.imagePath = screenShotPath;
		// The load waits 100 ms after the call.
		contentImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				File file = new File(screenShotPath);
				LogUtil.debug("debug", "ScreenShotDialog -->  file.length() = " + file.length());
				Uri uri = Uri.fromFile(file);
				// Loads are skipped once ActivityUtil reports the context as dead, so a closed
				// screen gets no Glide request.
				if (!ActivityUtil.isContextDead(context)) {
					Glide.with(getContext())
							.load(uri)
							.listener(new RequestListener<Uri, GlideDrawable>() {
								@Override
								public boolean onException(Exception e, Uri uri, Target<GlideDrawable> target,
										boolean isFirstResource) {
									LogUtil.debug("debug", "ScreenShotDialog -->setImagePath e = " + e);
									handler.obtainMessage().sendToTarget();
									// Returning false leaves the failure to Glide's normal
									// handling of the target after the retry is queued.
									return false;
								}

								@Override
								public boolean onResourceReady(GlideDrawable resource, Uri uri,
										Target<GlideDrawable> target, boolean isFromMemoryCache,
										boolean isFirstResource) {
									LogUtil.debug("debug", "ScreenShotDialog -->setImagePath onResourceReady()");
									return false;
								}
							})
							.into(contentImage);
				}
			}
		}, 100);
	}

	public interface OnShareListener {
		void onShare(String imagePath);
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		//防止对话框dismiss后，下面的代码还在执行的问题
		handler.removeCallbacksAndMessages(null);
	}
}
