/*
 * Contact picker that asks the user to confirm a share in a dialog naming the chosen recipients
 * before the selection goes through. start launches it for a result; confirmSelection builds the
 * dialog label and runs the parent's confirmation from the dialog's click listener.
 */
package com.obvolio.radar.tv.present.uikit.contact_selector.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.util.chat.ImUtil;

import java.util.ArrayList;

public class RepostContactSelectActivity extends ContactSelectActivity {
    public static void start(Activity activity, Option option, int requestCode, int searchType) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", option);
        intent.putExtra("search_type", searchType);
        intent.setClass(activity, RepostContactSelectActivity.class);
        // Copies the calling activity's own "type" extra, which is null if that intent lacks it.
        intent.putExtra("type", activity.getIntent().getStringExtra("type"));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void confirmSelection(final ArrayList<String> accounts) {
        // The list must be non-empty, since get(0) throws otherwise.
        String name = accounts.get(0);
        String dialogShowName;
        if (accounts.size() > 1) {
            String otherName = UserInfoCache.getInstance().getDisplayName(name);
            // Example: for ["a","b"] where the cache has no name for "a", the label is "the user
            // and others".
            if (otherName == null || name.equals(otherName)) {
                otherName = "the user";
            }
            dialogShowName = String.format("%s and others", otherName);
        } else {
            dialogShowName = UserInfoCache.getInstance().getDisplayName(name);
        }

        ImUtil.showShareDialog(this, dialogShowName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The parent's confirmation runs only from this listener.
                RepostContactSelectActivity.super.confirmSelection(accounts);
            }
        });
    }
}
