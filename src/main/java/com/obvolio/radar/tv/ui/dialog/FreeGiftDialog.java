/*
 * Dialog that offers to send a free gift: the gift constructor inflates the layout, puts the
 * gift's name into the content text and loads its icon at 150 by 153 px with Glide. onCreate
 * installs that view and routes send button taps through the dialog itself to the listener given
 * by setClickListener. Only the gift constructor builds the content view that onCreate installs;
 * the theme-only constructor leaves it unset.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

public class FreeGiftDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private TextView titleText;
    private TextView contentText;
    private ImageView starIcon;
    private TextView sendButton;

    private View.OnClickListener clickListener;

    public FreeGiftDialog(Context context, GiftItemInfo freeGift) {
        // Delegates to the theme constructor first, so the view fields are filled only after the
        // Dialog exists.
        this(context , R.style.dialog);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_send_free_gift, null);
        titleText = (TextView) contentView.findViewById(R.id.free_gift_title);
        contentText = (TextView) contentView.findViewById(R.id.free_gift_content);
        starIcon = (ImageView)contentView.findViewById(R.id.free_gift_star_iv);
        sendButton = (TextView)contentView.findViewById(R.id.free_gift_send);

        LogUtil.debug("debug_log","-->分享 免费礼物  boolean = " + PromotionManager.isCachedEventOn());
        contentText.setText(context.getString(R.string.send_free_gift_content,freeGift.getName()));

        Glide.with(context).load(freeGift.getIcon()).override(150,153).into(starIcon);
    }


    public FreeGiftDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only send button taps are forwarded, and nothing happens until a listener is set.
        if(v==sendButton && clickListener!=null) {
            clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }


}
