/*
 * Shows the notice list screen with a toolbar and a filter popup. onCreate builds the views, reads
 * the "newsPortal" extra, adds or recovers a FlowNoticeFragment and writes newsPortal into that
 * fragment's arguments. All clicks go through one onClick. The left icon goes back, the right text
 * asks the fragment for its clear dialog, and the centre title toggles the popup. The two popup
 * entries change the fragment's list type and the title. filterType records the chosen entry so
 * updateTabColors can highlight it.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.LogUtil;

public class FlowNoticeActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView rightText;
    private ImageView leftIcon;
    private TextView centerText;
    private FlowNoticeFragment noticeFragment;

    private View popupView;
    private PopupWindow popupWindow;
    private TextView followingText;
    private TextView allText;

    /**
     * Drives only the entry colours; the list type sent to the fragment is set separately in
     * onClick.
     */
    private int filterType = 1; //1-following 2-all
    /**
     * Value of the "newsPortal" extra, 0 when absent, handed on through the fragment's arguments.
     */
    private int newsPortal;

    /**
     * Puts the portal value as an int extra, which onCreate reads back.
     */
    public static void start (Context context, int newsPortal) {
        Intent intent = new Intent(context, FlowNoticeActivity.class);
        intent.putExtra("newsPortal", newsPortal);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flow_notice);
        // Must run before bindListeners, which registers on the views this call assigns.
        initViews(savedInstanceState);
        newsPortal = getIntent().getIntExtra("newsPortal", 0);
        LogUtil.log("debug_log", "FlowNoticeActivity newsPortal =" + newsPortal);
        bindListeners();

        // The fragment is created only on first launch. On recreation the restored instance is
        // looked up from its container.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            noticeFragment = FlowNoticeFragment.newInstance();
            transaction.add(R.id.fragment_container, noticeFragment, "Notice");
            transaction.commit();
        } else {
            noticeFragment = (FlowNoticeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        // On recreation the lookup can return null, so the arguments step is guarded. The
        // fragment's existing Bundle is reused so its other entries survive, and a new one is
        // created only when none was set.
        if (noticeFragment != null) {
            Bundle bundle = noticeFragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                noticeFragment.setArguments(bundle);
            }
            bundle.putInt("newsPortal", newsPortal);
        }
    }

    private void initViews(Bundle savedInstanceState) {

        toolbar = (Toolbar) findViewById(R.id.main_toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        leftIcon = (ImageView) findViewById(R.id.icon_left);
        rightText = (TextView) findViewById(R.id.text_right);
        centerText = (TextView) findViewById(R.id.text_center);

        // The popup gets a transparent background drawable and is focusable; its size wraps its
        // content.
        popupWindow = new PopupWindow(this);
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_flow_notice, null);
        popupWindow.setContentView(popupView);
        // Measuring with zero (UNSPECIFIED) specs gives the content's natural width before it is
        // first shown; toggleFilterPopup uses that width to centre the popup.
        popupView.measure(0, 0);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        followingText = (TextView) popupView.findViewById(R.id.pop_flow_notice_following);
        allText = (TextView) popupView.findViewById(R.id.pop_flow_notice_all);

    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        centerText.setOnClickListener(this);
        followingText.setOnClickListener(this);
        allText.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The left icon and right text are matched by view id, the title and popup entries by
        // identity.
        if (v.getId() == leftIcon.getId()) {

            onBackPressed();

        } else if (v.getId() == rightText.getId()) {

            refreshFragment();

        } else if (v == centerText) {

            toggleFilterPopup(v);

        } else if (v == followingText) {    // following
            // Each entry sends a list type to the fragment (11 here, 10 for all), retitles the
            // centre text, closes the popup and recolours both entries.
            noticeFragment.setListType(11);
            centerText.setText(getString(R.string.pop_flow_notice_following));
            popupWindow.dismiss();
            filterType = 1;
            updateTabColors();
        } else if (v == allText) {  // all
            noticeFragment.setListType(10);
            centerText.setText(getString(R.string.pop_flow_notice_all));
            popupWindow.dismiss();
            filterType = 2;
            updateTabColors();
        }
    }

    private void toggleFilterPopup(View anchor) {

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Centres the popup under its anchor. Example: an anchor 200 px wide and a popup 300
            // px wide give -150 + 100 = -50, so the popup starts 50 px left of the anchor.
            int left = -popupView.getMeasuredWidth() / 2 + anchor.getWidth() / 2;
            popupWindow.showAsDropDown(anchor, left, 0);
        }
    }

    private void refreshFragment() {
        // Looks the fragment up again from its container if it was not yet known.
        if (noticeFragment == null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.fragment_container);
            noticeFragment = (FlowNoticeFragment) fragment;
        }

        if (noticeFragment != null) {
            noticeFragment.showClearDialog(1);
        }
    }

    private void updateTabColors(){
        // The chosen entry takes colorTabTextSelected and the other turns white.
        if(filterType == 1){
            followingText.setTextColor(ContextCompat.getColor(this,R.color.colorTabTextSelected));
            allText.setTextColor(ContextCompat.getColor(this,R.color.white));
        } else {
            allText.setTextColor(ContextCompat.getColor(this,R.color.colorTabTextSelected));
            followingText.setTextColor(ContextCompat.getColor(this,R.color.white));
        }
    }

}
