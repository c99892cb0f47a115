/*
 * Handles two kinds of launch: a custom notification or a viewed link. With the action
 * "notification" it shows a bottom dialog titled with the notification's URL extra, or a home-page
 * prompt when that extra is empty. Confirming opens MainActivity, and either button finishes this
 * activity. Otherwise, when the intent carries a data URI whose host equals the url_host string
 * resource, it starts MainActivity directly.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;

public class MyUrlActivity extends AppCompatActivity {

    private String notificationUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_url);
        LogUtil.debug("debug_log", "MyUrlActivity --> onCreate()");

        // The constant goes first, so a null action safely takes the link branch.
        if ("notification".equals(getIntent().getAction())) {
            notificationUrl = getIntent().getStringExtra("custom_notification");
            showHomePageDialog(notificationUrl);
        } else {

            Intent intentUrl = getIntent();
            Uri data = intentUrl.getData();
            if(data!=null){
                LogUtil.debug("debug_log", "MyUrlActivity--> Scheme = " +  getIntent().getScheme());
                LogUtil.debug("debug_log", "MyUrlActivity--> host = " + data.getHost()
                        + "  scheme = " + data.getScheme());

                isSchemeSupported(data.getScheme()+ "://"+data.getHost());


                if (data.getHost().equals(getString(R.string.url_host))) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }

            }


        }
    }


    private boolean isSchemeSupported(String scheme) {
        Uri uri = Uri.parse(scheme);
        boolean supported  = !getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, uri), 0).isEmpty();
        return   supported;
    }


    private void showHomePageDialog(String url) {
        final View contentView = LayoutInflater.from(MyUrlActivity.this).inflate(R.layout.dialog_bottom_profile, null);
        TextView title = (TextView) contentView.findViewById(R.id.mini_card_dialog_title);
        TextView mini_unfollow = (TextView) contentView.findViewById(R.id.profile_dialog_un_follow);
        View mini_cancel = contentView.findViewById(R.id.profile_dialog_cancel);


        // A null or empty URL falls back to the generic home-page question.
        if (TextUtils.isEmpty(url)) {
            title.setText("Go to Home Page?");
        } else {
            title.setText(url);
        }
        // The profile dialog layout is reused, so its unfollow button becomes the confirm button.
        mini_unfollow.setText("Sure");
        final Dialog dialog = DialogUtil.showViewDialog(MyUrlActivity.this, contentView);


        mini_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both buttons finish this activity after dismissing, so this blank host screen
                // never remains behind MainActivity.
                MyUrlActivity.this.finish();
            }
        });

        mini_unfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyUrlActivity.this, MainActivity.class);
                startActivity(intent);
                dialog.dismiss();
                MyUrlActivity.this.finish();
            }
        });
    }

}
