/*
 * Decides from stored preferences whether to show a two-step rating prompt: a first dialog with
 * "No" and "Yes", then either the feedback screen or a dialog offering the store, remind later or
 * dismiss. The per-user key "should_pop_rating_dialog" plus uid, when true, suppresses the prompt.
 * "pop_rating_dilog_today" together with "pop_rating_dialog_time" records a remind-later choice,
 * and the prompt returns only on a different day. Each button writes these flags, so the next
 * showIfNeeded call follows the user's choice. A PopActivity host is finished after a
 * review-dialog choice, or when the suppress flag blocks the prompt.
 */
package com.obvolio.radar.tv.service.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.guide.PopActivity;
import com.obvolio.radar.tv.ui.activity.me.FeedbackActivity;
import com.obvolio.radar.tv.ui.dialog.ConfirmDialog2;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.TimeUtil;

import java.sql.Timestamp;

public class RatingPrompt {

    private Context context;
    private TwoButtonDialog dialog;

    public RatingPrompt(Context context) {
        this.context = context;
    }

    public void showIfNeeded() {
        // With no signed-in user nothing happens, so the uid-keyed flag read below always includes
        // the uid.
        if (App.currentUser == null) {
            return;
        }

        // Runs first, so a newer app version clears the suppress flag before that flag is read.
        resetIfVersionChanged();

        // True after the user chose feedback, the store or dismiss; false after remind later or a
        // version reset.
        boolean Pop = PrefsUtil.getBoolean(context, "should_pop_rating_dialog" + (App.currentUser != null ? App.currentUser.getUid() : ""));
        LogUtil.debug("debug_log", "RatingPrompt-->Pop = "+Pop+"  App.currentUser = "+App.currentUser);

        // Detect whether pop today
        if (PrefsUtil.getBoolean(context, "pop_rating_dilog_today")) {
            // A pending remind-later is shown again only when TimeUtil.isSameDay reports the
            // stored time and now as different days; otherwise nothing is shown and the host stays
            // open.
            Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
            Timestamp popPreTimestamp = new Timestamp(PrefsUtil.getLong(context, "pop_rating_dialog_time"));
            if (!TimeUtil.isSameDay(currentTimestamp, popPreTimestamp)) {
                showRatingDialog();
                // Each time the dialog is shown, had_send_gift and trigger_pop_rating_dialog are
                // cleared.
                PrefsUtil.putBoolean(context,"had_send_gift",false);
                PrefsUtil.putBoolean(context, "trigger_pop_rating_dialog", false);
            }
        } else if (!Pop) {
            showRatingDialog();
            PrefsUtil.putBoolean(context,"had_send_gift",false);
            PrefsUtil.putBoolean(context, "trigger_pop_rating_dialog", false);
        } else {
            // Nothing is shown when the prompt is suppressed, so a PopActivity host closes itself.
            if (context instanceof PopActivity) {
                PopActivity activity = (PopActivity) context;
                activity.finish();
            }
        }
    }

    private void showRatingDialog() {
        String message = context.getString(R.string.like_dialog_message);
        // "No" is the left button and opens feedback; "Yes" is the right button and leads to the
        // review dialog.
        dialog = new TwoButtonDialog(context, message, "No", "Yes", new TwoButtonDialog.ButtonClickListener() {
            @Override
            public void onLeftClick(View view) {
                openFeedback();
                dialog.dismiss();
                // Suppresses future prompts for this user and clears any pending remind-later;
                // this path does not finish the host.
                PrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.currentUser != null ? App.currentUser.getUid() : ""), true);
                PrefsUtil.putBoolean(context, "pop_rating_dilog_today", false);
            }

            @Override
            public void onRightClick(View view) {
                // "Yes" writes no flags itself; the stored state depends on the choice made in the
                // review dialog.
                showReviewDialog();
                dialog.dismiss();
            }
        });
        // With cancel and outside-touch dismissal both off, the dialog can only be left through
        // one of its button handlers.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false); // Prevent the dialog dismiss when click the outside region
        dialog.show();
    }

    private void openFeedback(){
        Intent intent = new Intent(context,FeedbackActivity.class);
        context.startActivity(intent);
    }

    private void showReviewDialog() {
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(context);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setListener(new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onStore() {
                openStore();
                confirmDialog.dismiss();
                // Choosing the store suppresses future prompts and clears any pending
                // remind-later, just as dismiss does.
                PrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.currentUser != null ? App.currentUser.getUid() : ""), true);
                PrefsUtil.putBoolean(context, "pop_rating_dilog_today", false);
                if (context instanceof PopActivity) {
                    PopActivity activity = (PopActivity) context;
                    activity.finish();
                }
            }
            @Override
            public void onRemindLater() {
                confirmDialog.dismiss();
                // Remind later clears the suppress flag and stores the current time, so the prompt
                // returns on a later day.
                PrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.currentUser != null ? App.currentUser.getUid() : ""), false);
                long timestamp = System.currentTimeMillis();
                PrefsUtil.putLong(context, "pop_rating_dialog_time", timestamp);
                PrefsUtil.putBoolean(context, "pop_rating_dilog_today", true);

                if (context instanceof PopActivity) {
                    PopActivity activity = (PopActivity) context;
                    activity.finish();
                }
            }
            @Override
            public void onDismiss() {
                confirmDialog.dismiss();
                PrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.currentUser != null ? App.currentUser.getUid() : ""), true);
                PrefsUtil.putBoolean(context, "pop_rating_dilog_today", false);
                if (context instanceof PopActivity) {
                    PopActivity activity = (PopActivity) context;
                    activity.finish();
                }
            }
        });
        confirmDialog.show();
    }

    private void openStore() {
        String appPackageName = context.getPackageName();
        try {
            // Tries the market: scheme first, and falls back to the web store page when no
            // activity can handle it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    // Returns whether internal prefs were reset.
    private boolean resetIfVersionChanged() {
        boolean result = false;
        // Check if version has changed.
        int currentVersionCode = getVersionCode();
        int installedVersionCode = PrefsUtil.getInt(context.getApplicationContext(), "app_version_code");
        // A current versionCode above the stored one clears the suppress flag and the gift flag.
        // The stored code is only read here, never written. For example, stored 3 and current 4
        // resets the flags.
        if (currentVersionCode > installedVersionCode) {
            // Reset internal prefs
            PrefsUtil.putBoolean(context,"should_pop_rating_dialog"+(App.currentUser!=null?App.currentUser.getUid():""), false);
            PrefsUtil.putBoolean(context,"had_send_gift",false);
            result = true;
        }
        return result;
    }

    private int getVersionCode() {
        int retval = 0;
        try {
            // If the package lookup throws, the result stays 0, so no reset happens unless the
            // stored code is below 0.
            retval = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }

}
