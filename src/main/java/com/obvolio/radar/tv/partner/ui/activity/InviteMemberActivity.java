/*
 * Invitation screen that extends AppCompatActivity directly rather than the partner base. It binds
 * its views with ButterKnife, uses the bound toolbar as the action bar, and opens
 * MemberListActivity when the title is tapped.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;

public class InviteMemberActivity extends AppCompatActivity {

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_invite)
    Button btnInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_member);
        // Must follow setContentView, since binding looks up the toolbar, title and invite button
        // in the inflated layout and fails if one is missing.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InviteMemberActivity.this, MemberListActivity.class));
            }
        });
    }


    @OnClick(R.id.btn_invite)
    void onInviteButtonClick(){
    }
}
