/*
 * Activity whose only job is a ConfirmDialog telling the user that the streamer blocked them, with
 * an empty title and an OK button. Tapping OK finishes the activity, and onDestroy dismisses the
 * dialog so it does not outlive the activity.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

public class BlockedDialog extends AppCompatActivity {
    private ConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        LogUtil.debug("debug_log", "PopActivity--> onCreate()");
        showDialog();
    }

    private void showDialog() {
        dialog = new ConfirmDialog(this);
        String title = "";
        String message = getString(R.string.you_were_blocked_by_streamer);
        String confirm = getString(R.string.ok);
        dialog.setContent(title, message, confirm);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers the activity being destroyed without the button being pressed; clearing the
        // field makes a second pass skip the dismiss.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        LogUtil.debug("debug_log", "PopActivity--> onDestroy()");
    }
}
