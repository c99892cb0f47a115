/*
 * Shows a gift notice label with an avatar, a sender name and a title, all inflated from one
 * layout into this container. Callers fill it with bindData, which loads the avatar through Glide
 * and stores the message info, or with showNotice or setText, which only change the texts. A tap
 * on the avatar goes to the registered PortraitClickListener together with the info last stored by
 * bindData. The listener is dropped when the view leaves the window.
 */
package com.obvolio.radar.tv.ui.view.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.image.AvatarTransformation;
import com.obvolio.radar.tv.util.LogUtil;

public class GiftNoticeView extends LinearLayout {
    /**
     * Only bindData sets this, and the portrait click listener receives it; it stays null until
     * bindData runs.
     */
    private CustomMessageInfo userInfo;
    private ImageView portraitView;
    private TextView titleView, senderNameView;
    private PortraitClickListener portraitClickListener;

    public GiftNoticeView(Context context) {
        super(context);
        initView();
    }

    public GiftNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public GiftNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.gift_notice_label,this);
        portraitView = findViewById(R.id.head_portrait);
        titleView = (TextView) findViewById(R.id.title);
        senderNameView = (TextView) findViewById(R.id.sender_name);
        // The listener field is read at click time, so a listener set or cleared later takes
        // effect without registering a new click handler.
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(portraitClickListener != null){
                    portraitClickListener.onClick(v,userInfo);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because the listener is cleared here, a reattached view reports no portrait clicks until
        // setPortraitClickListener is called again.
        portraitClickListener = null;
    }

    public void bindData(final CustomMessageInfo userInfo,String title){
        // A failure while starting the avatar load is logged and swallowed so the texts below are
        // still set; the placeholder shows until the image arrives.
        try {
            Glide.with(getContext())
                    .load(userInfo.getAvatarUrl())
                    .placeholder(R.drawable.icon_avator)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation[]{new AvatarTransformation(getContext())})
                    .into(portraitView);
        }
        catch (Exception e){
            LogUtil.log("debug_log","GiftNoticeView,bindData: ",e);
        }
        this.userInfo = userInfo;
        senderNameView.setText(userInfo.getNickname());
        titleView.setText(title);
    }

    /**
     * Shows a gift message's sender and the notice title; the portrait keeps the default image.
     */
    public void showNotice(com.obvolio.radar.tv.im.data.CustomMessageInfo message, String title){
        // Shows the target account rather than a nickname and leaves the stored userInfo
        // untouched, so portrait clicks still report what bindData last stored.
        senderNameView.setText(message.getTargetAccount());
        titleView.setText(title);
    }

    public void setText(CharSequence text){
        titleView.setText(text);
    }

    public void setPortraitClickListener(PortraitClickListener portraitClickListener) {
        this.portraitClickListener = portraitClickListener;
    }


    public PortraitClickListener getPortraitClickListener() {
        return portraitClickListener;
    }

    /**
     * Receives the tapped portrait view and the info from the latest bindData call, which is null
     * if bindData never ran.
     */
    public interface PortraitClickListener{
        void onClick(View portraitView, CustomMessageInfo userInfo);
    }
}
