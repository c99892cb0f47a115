/*
 * Shows a bottom sheet where the user picks a share channel. show builds a new AlertDialog, styles
 * its window full width at the bottom with slight transparency, replaces its content with the
 * share layout and binds the channel views to this object. onClick dismisses the dialog except for
 * copy-link, maps the tapped view to a channel number from 0 to 7 and passes it with the
 * hideExtras flag to the ShareWayListener. A sceneType of 124 shows the title, and hideExtras
 * hides the email, SMS and copy-link entries.
 */
package com.obvolio.radar.tv.service.share;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil;

public class ShareWayDialog implements View.OnClickListener {
    private AlertDialog dialog;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Only the value 124 changes anything, in bindViews; -1 leaves the title hidden.
     */
    private int sceneType = -1;
    private boolean hideExtras;
    private ShareWayListener listener;

    public ShareWayDialog(Activity context, int sceneType, boolean hideExtras, ShareWayListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sceneType = sceneType;
        this.hideExtras = hideExtras;
        this.listener = listener;
    }

    /**
     * Same as the full constructor with hideExtras false.
     */
    public ShareWayDialog(Activity context, int sceneType, ShareWayListener listener) {
        this(context, sceneType, false, listener);
    }

    public void show() {
        // A new dialog is made on every show, and onClick dismisses whichever was made last, so
        // show must run before any channel click.
        dialog = new AlertDialog.Builder(context).create();
        // Showing first lets the dialog create its window content before it is replaced and
        // restyled below.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.alpha = 0.90f;
        window.setWindowAnimations(R.style.myDialogAnimation);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        // Clearing the background removes the default frame so the margins below show around the
        // content.
        window.setBackgroundDrawable(null);
        View contentView = inflater.inflate(R.layout.stream_share_content, null);
        window.setContentView(contentView);
        // The cast requires the content view's parent to be a FrameLayout; each side except the
        // top gets a 7.5 dp margin.
        ViewGroup.MarginLayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        lp.rightMargin = ScreenUtils.dpToPx(context, 7.5f);
        lp.leftMargin = ScreenUtils.dpToPx(context, 7.5f);
        lp.bottomMargin = ScreenUtils.dpToPx(context, 7.5f);
        bindViews(dialog, contentView, listener);
    }

    private void bindViews(final AlertDialog dialog, final View contentView, final ShareWayListener shareWayListener) {
        TextView dialogTitle;
        TextView shareCancel;
        View shareWay;
        TextView streamShareChat;
        TextView streamShareFacebook;
        TextView streamShareTwitter;
        TextView streamShareInstagram;
        TextView streamShareMessenger;
        TextView streamShareEmail;
        TextView streamShareSms;
        TextView streamShareCopyLink;
        dialogTitle = (TextView) contentView.findViewById(R.id.share_dialog_title);
        // Scene 124 is the only one that shows the title.
        if (sceneType == 124) {
            dialogTitle.setVisibility(View.VISIBLE);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }

        shareCancel = (TextView) contentView.findViewById(R.id.share_cancel);
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        shareWay = contentView.findViewById(R.id.stream_share_way);
        streamShareChat = (TextView) shareWay.findViewById(R.id.stream_share_chat);
        streamShareFacebook = (TextView) shareWay.findViewById(R.id.stream_share_facebook);
        streamShareTwitter = (TextView) shareWay.findViewById(R.id.stream_share_twitter);
        streamShareInstagram = (TextView) shareWay.findViewById(R.id.stream_share_instagram);
        streamShareMessenger = (TextView) shareWay.findViewById(R.id.stream_share_messenger);
        streamShareEmail = (TextView) shareWay.findViewById(R.id.stream_share_email);
        streamShareSms = (TextView) shareWay.findViewById(R.id.stream_share_sms);
        streamShareCopyLink = (TextView) shareWay.findViewById(R.id.stream_share_copy_link);

        streamShareChat.setOnClickListener(this);
        streamShareFacebook.setOnClickListener(this);
        streamShareTwitter.setOnClickListener(this);
        streamShareInstagram.setOnClickListener(this);
        streamShareMessenger.setOnClickListener(this);
        streamShareEmail.setOnClickListener(this);
        streamShareSms.setOnClickListener(this);
        streamShareCopyLink.setOnClickListener(this);

        // The three extra channels are hidden after their listeners are set, and the layout is
        // re-measured to close the gap.
        if (hideExtras) {
            streamShareEmail.setVisibility(View.GONE);
            streamShareSms.setVisibility(View.GONE);
            streamShareCopyLink.setVisibility(View.GONE);
            contentView.requestLayout();
        }
    }

    @Override
    public void onClick(View view) {
        // Stays 0 for the chat entry and for any id not listed below.
        int shareWay = 0;
        // Copy-link keeps the sheet open; every other click closes it first.
        if (view.getId() != R.id.stream_share_copy_link) {
            dialog.dismiss();
        }
        switch (view.getId()) {
            case R.id.stream_share_chat:
                ToastUtil.show(context, "0");
                break;
            case R.id.stream_share_facebook:
                ToastUtil.show(context, "1");
                shareWay = 1;
                break;
            case R.id.stream_share_twitter:
                ToastUtil.show(context, "2");
                shareWay = 2;
                break;
            case R.id.stream_share_instagram:
                ToastUtil.show(context, "3");
                shareWay = 3;
                break;
            case R.id.stream_share_messenger:
                ToastUtil.show(context, "4");
                shareWay = 4;
                break;
            case R.id.stream_share_email:
                ToastUtil.show(context, "5");
                shareWay = 5;
                break;
            case R.id.stream_share_sms:
                ToastUtil.show(context, "6");
                shareWay = 6;
                break;
            case R.id.stream_share_copy_link:
                ToastUtil.show(context, "7");
                shareWay = 7;
                break;
        }
        // The listener is called on every click that reaches here, even for an id with no case,
        // which reports 0.
        listener.onShareWaySelected(shareWay, hideExtras);
    }

    /**
     * Affects only the flag passed in later clicks and the views bound on the next show.
     */
    public void setHideExtras(boolean hideExtras) {
        this.hideExtras = hideExtras;
    }
}
