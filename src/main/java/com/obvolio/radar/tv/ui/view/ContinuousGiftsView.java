/*
 * Shows one gift notification row: an avatar, a name, a gift icon with its description, and an
 * "X<count>" label. The constructor inflates the layout once and caches its child views in fields.
 * bindCustomMessage fills them from a message and picks the gift by matching the message's user id
 * against the list given earlier to setGiftItemInfoList, so that list must be set before binding.
 * showGiftCount updates the count with a scale-down pop, and the setter and getter overloads let
 * callers set or read the child views directly.
 */
package com.obvolio.radar.tv.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.util.CountFormatter;

import java.util.List;

public class ContinuousGiftsView extends LinearLayout {

    private ImageView headPortrait;
    private ImageView giftImage;
    private TextView nickname;
    private TextView giftDescription;
    private TextView giftCount;
    /**
     * Holds the set built by the latest showGiftCount call; it is null until the first call and is
     * what getSet returns.
     */
    private AnimatorSet animatorSet;
    /**
     * Lookup table for bindCustomMessage; when it is null or empty, every bind shows the default
     * heart icon.
     */
    private List<GiftItemInfo> giftItemInfoList;
    /**
     * Last message accepted by bindCustomMessage; a null message is not stored, so this keeps the
     * previous one.
     */
    private CustomMessageInfo customMessageInfo;
    /**
     * Receives avatar clicks from the head-portrait listener, which calls it directly, so it must
     * be set through setOnImageClick before the avatar is tapped.
     */
    private View.OnClickListener imageClickListener;

    public ContinuousGiftsView(Context context) {
        this(context, null);
    }

    public ContinuousGiftsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinuousGiftsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaches the layout's children to this view, so the findViewById calls below resolve
        // against it.
        inflate(getContext(), R.layout.little_gift_accumulation_layout,this);
        headPortrait = findViewById(R.id.head_portrait);
        giftImage = findViewById(R.id.gift_iv);
        nickname = findViewById(R.id.profile_user_name);
        giftDescription = findViewById(R.id.gift_description);
        giftCount = findViewById(R.id.gift_count);
        giftCount.setTypeface(Typeface.DEFAULT);

        headPortrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageClickListener.onClick(v);
            }
        });

    }
    /**
     * Shows the count as "X" plus the number, so 7 becomes "X7", with a blur span over the whole
     * text, then pops the label from double size back to normal. Each call builds a new
     * AnimatorSet and stores it in the field, replacing the one getSet returned before.
     */
    public void showGiftCount(int number) {
        String text = "X"+number;
        SpannableString spannable = CountFormatter.applyBlurSpan(text,0,text.length());
        giftCount.setText(spannable);
        // Both axes scale from 2f to 1f, so the label ends at its normal size and keeps that size
        // once the animation is over.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(giftCount, "scaleX", 2f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(giftCount, "scaleY", 2f, 1f);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        // A tension of 0.8 lets the scale pass slightly below 1 before it settles.
        animatorSet.setInterpolator(new OvershootInterpolator(0.8f));
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        // This replaces the 200 set above, so the pop lasts 1000 ms.
        animatorSet.setDuration(1000);
        animatorSet.start();
    }
    /**
     * Fills the row from a message: avatar, name, then gift icon and description chosen from
     * giftItemInfoList. A null message or context leaves the view untouched. The description is
     * written only when a gift matches, so with an empty list or no match it keeps whatever it
     * showed before.
     */
    public void bindCustomMessage(CustomMessageInfo customMessageInfo) {
        if (customMessageInfo==null||getContext()==null){
            return;
        }
        this.customMessageInfo = customMessageInfo;

        try {
            // The avatar is loaded from the value of getNickname with a circle crop, and the
            // default avatar shows while it loads. An exception thrown here is printed and binding
            // continues.
            Glide.with(getContext()).load(customMessageInfo.getNickname())
                    .placeholder(R.drawable.icon_avator)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleCropTransformation(getContext()))
                    .into(headPortrait);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nickname.setText(customMessageInfo.getTargetAccount());
        if (giftItemInfoList == null || giftItemInfoList.size() == 0){
            try {
                Glide.with(getContext()).load(Integer.valueOf(R.drawable.gift_heart)).diskCacheStrategy(DiskCacheStrategy.ALL).into(giftImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A user id that is not an integer throws here; the catch below prints it and
                // leaves the gift icon and description unchanged.
                int userId = Integer.parseInt(customMessageInfo.getUserId());
                for (GiftItemInfo giftItemInfo : giftItemInfoList){
                    // The first item whose id equals the parsed user id wins, so user id "12"
                    // picks the entry whose getId() is 12 and ignores any later duplicates.
                    if (userId != giftItemInfo.getId()) continue;
                    giftDescription.setText(giftItemInfo.getMessage());
                    Glide.with(getContext()).load(giftItemInfo.getIcon())
                            .placeholder(R.drawable.gift_heart)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(giftImage);
                    // Returning here skips the fallback heart load below.
                    return;
                }
                // no matching gift: fall back to the default heart icon
                Glide.with(getContext()).load(Integer.valueOf(R.drawable.gift_heart)).diskCacheStrategy(DiskCacheStrategy.ALL).into(giftImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public void setHeadPortrait(Bitmap bitmap) {
        headPortrait.setImageBitmap(bitmap);
    }

    public void setHeadPortrait(int id) {
        headPortrait.setImageResource(id);
    }

    public void setHeadPortrait(Drawable drawable) {
        headPortrait.setImageDrawable(drawable);
    }

    public void setGiftImage(Bitmap bitmap) {
        giftImage.setImageBitmap(bitmap);
    }

    public void setGiftImage(int id) {
        giftImage.setImageResource(id);
    }

    public void setGiftImage(Drawable drawable) {
        giftImage.setImageDrawable(drawable);
    }

    public void setnNcknameTv(String nickname) {
        this.nickname.setText(nickname);
    }

    public void setnNcknameTv(int id) {
        this.nickname.setText(id);
    }

    public void setGiftDescriptionTv(String nickname) {
        this.giftDescription.setText(nickname);
    }

    public void setGiftDescriptionTv(int id) {
        this.giftDescription.setText(id);
    }

    public void setGiftCountTv(String nickname) {
        this.giftCount.setText(nickname);
    }

    public void setGiftCountTv(int id) {
        this.giftCount.setText(id);
    }



    public ImageView getHeadPortrait() {
        return headPortrait;
    }

    public ImageView getGiftImage() {
        return giftImage;
    }

    /**
     * Returns null until showGiftCount has run once.
     */
    public AnimatorSet getSet() {
        return animatorSet;
    }

    /**
     * Stores the list as given; each later bindCustomMessage call reads it.
     */
    public void setGiftItemInfoList(List<GiftItemInfo> giftItemInfoList) {
        this.giftItemInfoList = giftItemInfoList;
    }

    public CustomMessageInfo getCustomMessageInfo() {
        return customMessageInfo;
    }

    /**
     * The stored listener is the one the avatar click forwards to.
     */
    public void setOnImageClick(OnClickListener listener){
        imageClickListener =listener;
    }
}
