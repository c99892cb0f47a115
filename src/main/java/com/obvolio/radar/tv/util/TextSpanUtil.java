/*
 * Animates a TextView to announce a user who joined: the view slides up by its own height, its
 * text is replaced, then it slides back in from below.
 */
package com.obvolio.radar.tv.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class TextSpanUtil {

    public static void animateTextChange(final TextView textView, final String userName) {
        if (!TextUtils.isEmpty(userName)) {
            final int top = textView.getTop();
            final int bottom = textView.getBottom();
            // Height is read now; if the view is not laid out yet, it is 0 and the text changes
            // without visible movement.
            final int height = textView.getHeight();

            Log.d("debug", "-->  top = " + top + "-- > bottom = " + bottom
                    + "  height =" + height);

            ObjectAnimator animatorUp = ObjectAnimator.ofFloat(
                    textView, "translationY", new float[]{0, -height}
            );

            animatorUp.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The text is swapped only when the upward slide ends, while the view is moved
                    // out of its place.
                    super.onAnimationEnd(animation);
                    String newUser = textView.getContext().getString(
                            R.string.user_joined, userName);
                    textView.setText(newUser);
                }
            });
            ObjectAnimator animatorFallIn = ObjectAnimator.ofFloat(
                    textView, "translationY", new float[]{height, 0}
            );
            AnimatorSet animatorSet = new AnimatorSet();
            // The duration applies to each child animator, so the whole sequence lasts about one
            // second.
            animatorSet.setDuration(500);
            animatorSet.play(animatorFallIn).after(animatorUp);
            animatorSet.start();
        }
    }
}
