/*
 * Hosts the member list: onCreate puts a MemberListFragment into the shared partner container
 * unless one is already there, and a tap on the retry button adds another. It implements BaseView
 * with empty loading and error callbacks and reports itself as the context.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.ui.fragment.MemberListFragment;
import com.obvolio.radar.tv.partner.ui.view.BaseView;

public class MemberListActivity extends BasePartnerActivity implements BaseView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_partner_layout);
        if(savedInstanceState == null){
            showMemberListFragment();
        }else{
            //恢复fragment，考虑activity回收后的情况，否则多个fragment！
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            if(fragment == null){
                showMemberListFragment();
            }
        }
    }

    /**
     * Goes through addFragment, which adds rather than replaces, so each call puts a new
     * MemberListFragment into the container.
     */
    private void showMemberListFragment(){
        MemberListFragment fragment = new MemberListFragment();
        addFragment(R.id.fragmentContainer, fragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Reached through the debounced listener that the ButterKnife binding sets on bt_retry.
     */
    @OnClick(R.id.bt_retry)
    void onRetryButtonClick(){
        showMemberListFragment();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoadError() {

    }

    @Override
    public void hideLoadError() {

    }

    /**
     * Returns the activity itself, so callers get an activity context rather than the application
     * context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isEnableSwipeBack() {
        return true;
    }
}
