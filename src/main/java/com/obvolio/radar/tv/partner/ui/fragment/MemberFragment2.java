/*
 * Shows a member list screen whose title, when tapped, opens InviteMemberActivity. Views are bound
 * in onCreateView and released in onDestroyView.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.ui.activity.InviteMemberActivity;

public class MemberFragment2 extends ImmersiveFragment {

    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.rv_recycler) ExpandableListView elvMember;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_member2, parent, false);
        unbinder = ButterKnife.bind(this, view);

        // The listener is attached after binding because tvTitle stays null until ButterKnife.bind
        // has run.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(getContext(), InviteMemberActivity.class));
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // Unbinding sets the bound fields back to null, so none of them may be used after this
        // call.
        unbinder.unbind();
    }
}
