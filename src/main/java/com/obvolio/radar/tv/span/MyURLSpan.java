/*
 * Link span that draws in a chosen text colour with no underline, optionally on a highlight
 * background, and on click routes its URL by prefix. Web addresses open in H5Activity, "user"
 * links open the profile for their uid query parameter, and obvolio-scheme links open account
 * settings or the current user's profile, depending on the host. The setters only store values, so
 * a change shows the next time the text is drawn.
 */
package com.obvolio.radar.tv.span;

import android.content.Context;
import android.net.Uri;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;

public class MyURLSpan extends URLSpan implements ParcelableSpan {

    private int textColor;
    private int highlightColor;
    private boolean highlightEnabled;
    public MyURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        openUrl(widget.getContext(), getURL());
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
        // With highlighting off, the background colour is 0, which is fully transparent.
        ds.bgColor = highlightEnabled ? highlightColor : 0;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    private void openUrl(Context context, String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        // The prefixes are case-sensitive and tested in order, so "https" URLs also match here.
        // Null or empty URLs were already dropped above.
        if(url.startsWith("http")){
            H5Activity.start(context, 0, "", url);
        }
        else if(url.startsWith("user")){
            context.startActivity(ViewProfileActivity.createProfileIntent(context,
                    Uri.parse(url).getQueryParameter("uid")));
        } else if(url.startsWith("Obvolio")||url.startsWith("obvolio")){
            Uri uri = Uri.parse(url);
            if("SecurityCenter".equals(uri.getHost())){
                context.startActivity(AccountSettingActivity.newIntent(context, App.getCurrentUid()));
            }else if("UserProfile".equals(uri.getHost())){
                context.startActivity(ViewProfileActivity.createProfileIntent(context, App.getCurrentUid()));
            }
        }
    }
}
