/*
 * Opened with the user's watch time, this screen either closes at once or shows a rating prompt,
 * and then clears a stored gift flag.
 */
package com.obvolio.radar.tv.ui.activity.guide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.rating.RatingPrompt;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class PopActivity extends AppCompatActivity {

    private int watchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        // A missing extra gives 0, which closes the screen unless the gift flag is set.
        watchTime = getIntent().getIntExtra("user_watch_time", 0);
        LogUtil.log("debug_log", "PopActivity--> onCreate()  watchTime = " + watchTime);
        checkGiftEligibility();
    }

    private void checkGiftEligibility() {
        // Closes when the watch time is at most 600 and no gift flag is stored. For example, 600
        // with the flag unset finishes, while 601 or a set flag shows the prompt; the return keeps
        // the prompt from running after finish.
        if (watchTime <= 600 && !PrefsUtil.getBoolean(this, "had_send_gift")) {
            finish();
            return;
        }
        new RatingPrompt(this).showIfNeeded();
        // The flag is cleared after the prompt, so a later launch with a short watch time closes
        // again.
        PrefsUtil.putBoolean(this, "had_send_gift", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log("debug_log", "PopActivity--> onDestroy()");
    }
}
