/*
 * Shows queued topic items one at a time in a TextView that slides in from the left, stays for
 * five seconds and slides back out. addTopic queues an item and starts it when idle; showTopic
 * sets the text and an optional crown and runs the slide-in, whose end schedules hideTopic, whose
 * end hides the view, clears animating and messages the handler so the next item starts. The
 * animating flag keeps two items from running at once, and cancel breaks the chain.
 */
package com.obvolio.radar.tv.present.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicAnimation {

    private Context context;
    private TextView textView;
    /**
     * Used first-in first-out: items are taken from index 0.
     */
    private List<TopicAndOnlineBean> queue = new ArrayList<>();
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * A message here starts the next queued topic unless one is already animating; hideTopic
     * sends one when a slide-out ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!animating) {
                showNextTopic();
            }
        }
    };
    /**
     * True from showTopic until the slide-out ends or cancel runs.
     */
    private boolean animating;

    /**
     * Must be constructed on a thread with a Looper, since the Handler field uses the no-argument
     * constructor, which binds to the calling thread's Looper; its messages and delayed runs then
     * execute there.
     */
    public TopicAnimation(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public void addTopic(TopicAndOnlineBean topic) {
        queue.add(topic);
        if (!animating) {
            showNextTopic();
        }
    }

    private void showNextTopic() {
        // An empty queue leaves animating false, so the next addTopic starts at once.
        if (queue.size() > 0) {
            TopicAndOnlineBean topic = queue.get(0);
            showTopic(topic);
            LogUtil.log("debug_log", "StreamTopicAndOnlineAnimation --> content = " + topic.getContent() + "  size = " + queue.size());
            queue.remove(0);
            LogUtil.log("debug_log", "StreamTopicAndOnlineAnimation --> size = " + queue.size());
        }
    }

    private void showTopic(TopicAndOnlineBean topic) {
        animating = true;
        textView.setVisibility(View.VISIBLE);
        textView.setText(topic.getContent());
        if (topic.getType() == 2) {
            Drawable drawable;
            if (topic.getRankValue() == 1) {
                drawable = ContextCompat.getDrawable(App.getAppContext(), R.drawable.icon_crown1_change);
            }else if (topic.getRankValue() == 2) {
                drawable = ContextCompat.getDrawable(App.getAppContext(), R.drawable.icon_crown2_change);
            } else {
                drawable = ContextCompat.getDrawable(App.getAppContext(), R.drawable.icon_crown3_change);
            }
            // setCompoundDrawables draws nothing without bounds; intrinsic size keeps the icon at
            // its natural size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clears a crown left from an earlier item.
            textView.setCompoundDrawables(null, null, null, null);
        }
        // measure(0, 0) means unspecified width and height, so the measured width is the full
        // content width; the slide starts that far left of rest, e.g. a 300 px view starts at
        // -300.
        textView.measure(0, 0);

        showAnimator = ObjectAnimator.ofFloat(textView, "translationX", -textView.getMeasuredWidth(), 0.0f);
        //设置属性值的动画时间。
        showAnimator.setDuration(1000);
        showAnimator.start();
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The five-second hold runs through the same handler, so cancel removes it as
                // well.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideTopic();
                    }
                }, 5 * 1000);
            }
        });
    }

    private void hideTopic() {
        // Reuses the width measured in showTopic, so the slide-out ends where the slide-in began.
        hideAnimator = ObjectAnimator.ofFloat(textView, "translationX", 0.0f, -textView.getMeasuredWidth());
        hideAnimator.setDuration(1000);
        hideAnimator.start();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textView.setVisibility(View.GONE);
                animating = false;
                // The message arrives after this callback returns and handleMessage checks
                // animating again, so an item already started by an addTopic in between is not
                // started twice.
                handler.obtainMessage().sendToTarget();
            }
        });
    }

    public void cancel() {
        // A null token removes every pending message and Runnable, including a delayed hideTopic.
        handler.removeCallbacksAndMessages(null);
        cancelAnimations();
        // Queued items stay; the next addTopic starts the oldest of them, and the view keeps the
        // state the ended animations left it in.
        animating = false;
    }

    private void cancelAnimations() {
        if (showAnimator != null) {
            // Listeners go first because end() fires onAnimationEnd, which would otherwise
            // schedule a hide or the next item.
            showAnimator.removeAllListeners();
            showAnimator.end();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.end();
            hideAnimator = null;
        }
    }
}
