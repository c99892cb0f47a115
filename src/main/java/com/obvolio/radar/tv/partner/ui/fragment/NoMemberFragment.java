/*
 * Shows the empty-member screen from fragment_no_member, binding its toolbar and title and opening
 * PartnerInviteActivity when the invite button is tapped. The binding is released in
 * onDestroyView.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.partner.PartnerInviteActivity;

public class NoMemberFragment extends ImmersiveFragment {
    private Unbinder unbinder;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_member, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views and the click
        // listener.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.btn_invite)
    void onInviteButtonClick() {
        // Starts the invite screen with a plain Intent that carries no extras.
        startActivity(new Intent(getContext(), PartnerInviteActivity.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
