/*
 * Builds the modal dialogs shown when guesting fails. The two level-error methods share one
 * sequence: inflate a layout, fill the contributor and streamer hints with levels wrapped by
 * formatLevel, bold the title, wire OK to dismiss, then show. showRestartNotice hands a fixed
 * message to DialogUtil. Each call builds a new dialog and keeps nothing between calls.
 */
package com.obvolio.radar.tv.guest;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.DialogUtil;

public class GuestErrorDialogs {

    public static void showGuestError(final Activity activity, int streamerLevel, int contributorLevel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_guest_error, null);
        TextView tvContributorLevel = view.findViewById(R.id.tv_contributor_level);
        TextView tvStreamerLevel = view.findViewById(R.id.tv_streamer_level);
        // The string resource is a format pattern. The HTML from formatLevel is substituted first
        // and then parsed by Html.fromHtml so the colour tag renders. For example, level 12
        // becomes a highlighted "12" inside the hint.
        tvContributorLevel.setText(Html.fromHtml(String.format(activity.getString(R.string.contributor_level_error_hint), formatLevel(contributorLevel))));
        ((TextView)view.findViewById(R.id.tv_title)).getPaint().setFakeBoldText(true);
        tvStreamerLevel.setText(Html.fromHtml(String.format(activity.getString(R.string.streamer_level_error_hint), formatLevel(streamerLevel))));
        builder.setView(view);
        // The dialog is created before the OK listener is attached because the listener captures
        // it as a final local to dismiss it.
        final Dialog dialog = builder.create();
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the dialog and triggers no other action.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Identical to showGuestError apart from the inflated layout resource.
     */
    public static void showStreamerError(final Activity activity, int streamerLevel, int contributorLevel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_guest_error_streamer, null);
        TextView tvContributorLevel = view.findViewById(R.id.tv_contributor_level);
        TextView tvStreamerLevel = view.findViewById(R.id.tv_streamer_level);
        tvContributorLevel.setText(Html.fromHtml(String.format(activity.getString(R.string.contributor_level_error_hint), formatLevel(contributorLevel))));
        ((TextView)view.findViewById(R.id.tv_title)).getPaint().setFakeBoldText(true);
        tvStreamerLevel.setText(Html.fromHtml(String.format(activity.getString(R.string.streamer_level_error_hint), formatLevel(streamerLevel))));
        builder.setView(view);
        final Dialog dialog = builder.create();
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Wraps the level in highlighted HTML for use in the hint texts
    public static String formatLevel(int level) {
        // The trailing space keeps the number apart from the text that follows the placeholder.
        return "<font color=\"#ee2668\">" + level + "</font> ";
    }

    public static void showRestartNotice(Activity activity) {
        // The message is a literal rather than a string resource, so it is not localized.
        DialogUtil.showConfirmDialog(activity, null, "Streamer needs to restart the stream in order for Guesting to work properly.", activity.getString(R.string.ok), null);
    }

}
