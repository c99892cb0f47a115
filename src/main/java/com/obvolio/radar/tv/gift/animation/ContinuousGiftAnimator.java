/*
 * Shows a gift-message banner in a ContinuousGiftsView. A new message slides the view and its gift
 * image in from the left and shows the reward coin count. A repeat of the message already on
 * screen only refreshes the count. Every show restarts a 3-second timer on the handler; when it
 * fires, the view slides up, fades out and is hidden. If a slide or fade is still running, show
 * retries after 600 ms with the latest message, so the banner state changes only between
 * animations.
 */
package com.obvolio.radar.tv.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;

/**
 * Animate a combo count display
 *
 */
public class ContinuousGiftAnimator {
	private Context context;
	private ContinuousGiftsView view;
	private ObjectAnimator giftImageSlideAnimator,slideAnimator, fadeOutAnimator;
	private TranslateAnimation exitAnimation;
	private boolean animating = false;
	public ContinuousGiftAnimator(Context context, ContinuousGiftsView view) {
		this.view = view;
		// Starts transparent and invisible, and show reads zero alpha as nothing on screen, so the
		// first message takes the full slide-in path.
		this.view.setAlpha(0);
		view.setVisibility(View.INVISIBLE);
		this.context = context;
	}
	
	public ContinuousGiftsView getView() {
		return view;
	}

	
	public void show(CustomMessageInfo customMessage) {
		// Stored so a deferred retry or the dismiss handler replays the newest message rather than
		// the one that was deferred.
		this.currentGift = customMessage;

		 if((fadeOutAnimator!=null && fadeOutAnimator.isRunning()) ||
					(slideAnimator!=null && slideAnimator.isRunning() )){
				// Mid-animation: show retries in 600 ms instead of restarting the running
				// animators.
				handler.sendEmptyMessageDelayed(-10000, 600);
		} else{
			CustomMessageInfo customMessageInTag = (CustomMessageInfo) view.getTag();
			// The same message is still visible (its tag matches and alpha is nonzero), so only
			// the count changes.
			if(customMessage.equals(customMessageInTag) && customMessageInTag!=null&& 0!=view.getAlpha()){
				handler.removeMessages(10000);
				view.showGiftCount(customMessage.getRewardCoins());
			} else {
				handler.removeMessages(10000);
				displayGift(customMessage);
			}
			// Both branches push the dismissal back to 3000 ms after the latest show, so repeated
			// sends keep the banner up.
			handler.sendEmptyMessageDelayed(10000, 3000);
		}
		
	}

	Handler handler =new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -10000:
				show(currentGift);
				break;
			case 10000:
				// 判断是否还在播放动画
				if((fadeOutAnimator!=null && fadeOutAnimator.isRunning()) ||
					(slideAnimator!=null && slideAnimator.isRunning() )){
					show(currentGift);
					break;
				} 
				if (exitAnimation == null) {
					// Built on the first dismissal and reused after that; the upward distance is
					// the view height measured at that moment.
					exitAnimation = new TranslateAnimation(0, 0, 0, -view.getHeight());
					exitAnimation.setDuration(200);
				}
				view.startAnimation(exitAnimation);
				exitAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						if (fadeOutAnimator == null) {
							// Alpha goes from 1 to 0 in 200 ms, alongside the 200 ms upward slide.
							// The end hides the view and leaves alpha at 0, which makes the next
							// show take the full display path.
							fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
							fadeOutAnimator.setDuration(200);
							fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									animating = false;
									view.setVisibility(View.INVISIBLE);
								}
							});
						}
						fadeOutAnimator.start();

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// After the slide-up, the counter resets and the count label shows a bare
						// "X".
						comboCount = 0;
						view.setGiftCountTv("X");
					}
				});
				break;

			default:
				break;
			}
		};
	};

	int comboCount = 0;
	private CustomMessageInfo currentGift;
	private boolean enabled = true;

	private void displayGift(CustomMessageInfo customMessage) {
		final CustomMessageInfo message = customMessage;
		
		// The tag records which message is on screen; show compares against it to choose between
		// refreshing and redisplaying.
		view.setTag(customMessage);
		view.bindCustomMessage(customMessage);
		view.setAlpha(1);
		view.setVisibility(View.VISIBLE);
		comboCount = 0;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    int width = wm.getDefaultDisplay().getWidth();
	    int height = wm.getDefaultDisplay().getHeight();
		
		// Both animators run from minus the view width (just off the left edge) to 0. The panel
		// bounces in over 500 ms, while the image accelerates in over 700 ms and so lands after
		// the panel.
		giftImageSlideAnimator = ObjectAnimator.ofFloat(view.getGiftImage(), "translationX", -view.getWidth(), 0);
		giftImageSlideAnimator.setInterpolator(new AccelerateInterpolator());
		giftImageSlideAnimator.setDuration(700);
		
		slideAnimator = ObjectAnimator.ofFloat(view,"translationX",-view.getWidth(),0);
		slideAnimator.setInterpolator(new BounceInterpolator());
		slideAnimator.setDuration(500);
		slideAnimator.start();
		giftImageSlideAnimator.start();
		// The count appears 300 ms into the slide, while the panel is still bouncing.
		this.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.showGiftCount(message.getRewardCoins());
			}
		}, 300);
		slideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				animating = true;
			}
			
			
		});
		
	}
}
