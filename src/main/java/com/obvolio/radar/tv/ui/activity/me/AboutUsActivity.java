/*
 * Shows the app version and a fixed description under a navigation bar titled with the about-us
 * string. onCreate only looks up the views, and the texts are filled in onStart, so they are set
 * again each time the screen becomes visible, for example when returning to it.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class AboutUsActivity extends BaseActivity {

    private static final String TAG = AboutUsActivity.class.getName();

    private NavigationView navigationView;

    private TextView versionText;
    private TextView versionDescribeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.about_us));

        versionText = findViewById(R.id.about_version);
        versionDescribeText = findViewById(R.id.about_version_describe);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // getVersionName falls back to an empty string if the package lookup throws, leaving just
        // the prefix shown.
        versionText.setText("Version: " + getVersionName());
        versionDescribeText.setText(getResources().getString(R.string.about_obvolio));
    }

    /**
     * 获取app的版本号
     *
     * @return String 版本号
     */
    private String getVersionName() {

        String versionName = "";

        PackageManager manager = this.getPackageManager();
        try {
            // Flag 0 requests basic package info, which is enough to read versionName.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
