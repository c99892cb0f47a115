/*
 * Shows an about screen with the installed app version and four rows that each open their own
 * screen: about us, privacy policy, terms of service and feedback. onCreate inflates the layout
 * and then calls initViews before initListeners, because the listeners attach to the row views
 * that initViews looks up. Every row is an included layout with the same inner text id. One click
 * handler for the whole activity tells the rows apart by each include's own id.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AboutActivity.class.getName();


    private NavigationView navigationView;
    private TextView versionText;
    private View aboutUsItem;
    private View privacyPolicyItem;
    private View termsServiceItem;
    private View feedbackItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initViews();
        initListeners();

    }

    private void initViews() {
        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_about));

        versionText = findViewById(R.id.about_version);
        // getVersionName returns an empty string when the package lookup fails, so the label then
        // shows only the prefix text.
        versionText.setText("Brightcast: " + getVersionName());

        aboutUsItem = findViewById(R.id.include_about_us);
        // Each included row has a TextView with the same id, so the lookup is scoped to the row
        // view rather than the activity to reach that row's own title.
        TextView aboutUsTitle = aboutUsItem.findViewById(R.id.about_tv_item);
        aboutUsTitle.setText(getResources().getString(R.string.obvolio_about));

        privacyPolicyItem = findViewById(R.id.include_privacy_policy);
        TextView privacyPolicyTitle = privacyPolicyItem.findViewById(R.id.about_tv_item);
        privacyPolicyTitle.setText(getResources().getString(R.string.about_privacy_policy));

        termsServiceItem = findViewById(R.id.include_termes_service);
        TextView termsServiceTitle = termsServiceItem.findViewById(R.id.about_tv_item);
        termsServiceTitle.setText(getResources().getString(R.string.about_service));

        feedbackItem = findViewById(R.id.include_feedback);
        TextView feedbackTitle = feedbackItem.findViewById(R.id.about_tv_item);
        feedbackTitle.setText(getResources().getString(R.string.about_feedback));

    }

    private void initListeners() {
        // Only the left navigation action does anything here: it finishes this screen and returns
        // to the previous one. Both right-side callbacks are empty.
        navigationView.setClickCallback(new NavigationView.NavigationListener() {
            @Override
            public void onLeftClick() {

                finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightIcon2Click() {

            }
        });

        // All four rows share this activity as their listener; onClick dispatches on the clicked
        // view's id, which is the include id from the layout.
        aboutUsItem.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);
        termsServiceItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_about_us:

                Intent aboutIntent = new Intent(AboutActivity.this, AboutUsActivity.class);
                startActivity(aboutIntent);

                break;

            case R.id.include_privacy_policy:

                Intent privacyPolicyIntent = new Intent(AboutActivity.this, PrivacyPolicyActivity.class);
                startActivity(privacyPolicyIntent);

                break;

            case R.id.include_termes_service:

                Intent termsOfServiceIntent = new Intent(AboutActivity.this, TermsOfServiceActivity.class);
                startActivity(termsOfServiceIntent);

                break;

            case R.id.include_feedback:

                // Only the feedback row logs, under the debug_log tag, before navigating; the
                // other rows just start their screens.
                LogUtil.log("debug_log", TAG + " FANKUI ");
                Intent feedbackIntent = new Intent(AboutActivity.this, FeedbackActivity.class);
                startActivity(feedbackIntent);

                break;

            default:
                break;
        }

    }

    /**
     * 获取app的版本号
     *
     * @return String 版本号
     */
    private String getVersionName() {

        // Fallback returned when the package lookup throws.
        String versionName = "";

        PackageManager manager = this.getPackageManager();
        try {
            // Flag 0 asks for basic package info, which already holds versionName; on
            // NameNotFoundException the trace is printed and the empty default is returned.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

}
