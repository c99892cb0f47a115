/*
 * Splash ad screen that records in preferences that the ad was shown, then moves to MainActivity
 * after three seconds, or sooner on skip or back. All three paths send message 100 to one
 * main-thread handler, and goToMain does the jump. Each path removes any pending 100 first, so the
 * delayed message cannot start MainActivity again afterwards.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.PrefsUtil;

public class AdActivity extends AppCompatActivity {

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    goToMain();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        PrefsUtil.putBoolean(App.getAppContext(),"is_ad_showed",true);

        // Message 100 after 3000 ms is the automatic move to the main screen.
        handler.sendEmptyMessageDelayed(100,3000);

        findViewById(R.id.ad_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the delayed message before sending an immediate one stops the timer
                // from opening MainActivity a second time.
                handler.removeMessages(100);
                handler.sendEmptyMessage(100);
            }
        });
    }

    private void goToMain() {
        handler.removeMessages(100);
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }


    @Override
    protected void onDestroy() {
        // Removing pending messages here stops the handler from opening MainActivity after this
        // screen is destroyed.
        handler.removeMessages(100);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeMessages(100);
        handler.sendEmptyMessage(100);
    }
}
