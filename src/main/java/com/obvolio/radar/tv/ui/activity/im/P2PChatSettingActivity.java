/*
 * Shows the settings screen for a one-to-one chat with the account passed in the intent. The
 * screen has a header with the peer's avatar, name, ID and level badges, switches to mute
 * notifications and to block, and rows to clear history, report the peer and start a group chat.
 * The header is first filled from the local user cache, then overwritten when the server user-info
 * request succeeds. Switch states are read from the IM friend service on every resume and set
 * without firing events; user toggles then go through onCheckedChanged to the IM service. The
 * BlacklistManager observer and the report presenter are set up in onCreate and released in
 * onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.bean.UserInfoResponse;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.common.view.ReportView;
import com.obvolio.radar.tv.present.common2.ReportPresenter;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.present.uikit.contact.ContactOptions;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.image.LevelIconMapper;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.util.AgeUtil;
import com.obvolio.radar.tv.util.BubbleTransforms;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ImageUrlUtils;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.MuteManager;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks and switch changes, receives report results from ReportPresenter through
 * ReportView, and gets friend-list notifications from BlacklistManager.
 */
public class P2PChatSettingActivity extends BaseNavActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ReportView, BlacklistManager.FriendListListener {

    LinearLayout addPeopleLayout;
    LinearLayout clearChatLayout;

    /**
     * Both switches are wired to the same listener, and onCheckedChanged tells them apart by
     * object identity.
     */
    SwitchButton muteSwitch,blockSwitch;

    /**
     * Peer account from the intent; it keys every IM service call, cache lookup, event post and
     * the report.
     */
    private String account;
    /**
     * Raw session type from the intent, defaulting to 0; it is converted with
     * SessionTypeEnum.typeOfValue only when clearing history.
     */
    private int sessionType;
    ImageView avatarView;
    TextView nameView,idView,unfriendButton;
    ImageView streamLevelView,levelView;
    ImageView sexView;
    private ReportPresenter presenter;

    View reportLayout;

    /**
     * The uid and "type" extras written here are the ones onCreate reads back.
     */
    public static Intent createIntent(Activity activity, String uid, int sessionType) {
        return new Intent(activity, P2PChatSettingActivity.class).putExtra(UserKeys.uidKey, uid)
                .putExtra("type", sessionType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitle(getString(R.string.me_settings));

        account = getIntent().getStringExtra(UserKeys.uidKey);
        sessionType = getIntent().getIntExtra("type", 0);
        addPeopleLayout = (LinearLayout) findViewById(R.id.ll_add_people);
        addPeopleLayout.setOnClickListener(this);

        // The add-people row is shown only while the peer is a friend; onTeamsAdded and
        // onTeamsRemoved repeat this check when the friend list changes.
        if (BlacklistManager.getInstance().isFriend(account)){
            findViewById(R.id.ll_add_people_p).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_add_people_p).setVisibility(View.GONE);
        }

        // The notification, block and report rows reuse one row layout with the ids sb and
        // tv_label, so each lookup is scoped to its own container rather than to the activity.
        View notificationLayout = findViewById(R.id.ll_notification);
        muteSwitch = (SwitchButton)notificationLayout.findViewById(R.id.sb);

        TextView muteTv = (TextView)notificationLayout.findViewById(R.id.tv_label);
        muteTv.setText("Mute Notifications");

        clearChatLayout = (LinearLayout) findViewById(R.id.ll_clear_chat);
        clearChatLayout.setOnClickListener(this);

        View blacklistLayout = findViewById(R.id.vg_block);
        blockSwitch = (SwitchButton)blacklistLayout.findViewById(R.id.sb);

        TextView blackTv = (TextView)blacklistLayout.findViewById(R.id.tv_label);
        blackTv.setText("Block");

        reportLayout = findViewById(R.id.vg_report);
        TextView report_label = (TextView) reportLayout.findViewById(R.id.tv_label);
        // The report row hides its right-hand icon, unlike the two switch rows.
        reportLayout.findViewById(R.id.iv_right).setVisibility(View.GONE);
        report_label.setText("Report");
        reportLayout.setOnClickListener(this);

        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        levelView = findViewById(R.id.iv_level);
        idView = findViewById(R.id.tv_id);
        streamLevelView = findViewById(R.id.iv_stream_level);
        sexView = findViewById(R.id.iv_sex);



        // Badges stay hidden until showUserInfo has server data to decide on them.
        levelView.setVisibility(View.GONE);
        streamLevelView.setVisibility(View.GONE);
        sexView.setVisibility(View.GONE);

        avatarView.setOnClickListener(this);

        // 根据帐号获取用户的昵称头像信息
        showNimUserInfo(UserInfoCache.getInstance().getUserInfo(account));

        // 根据用户帐号从服务器获取最新用户信息
        loadUserInfo();

        unfriendButton = findViewById(R.id.btn_unfriend);
        unfriendButton.setVisibility(View.GONE);

        blockSwitch.setOnCheckedChangeListener(this);
        muteSwitch.setOnCheckedChangeListener(this);

        // Switches stay hidden until refreshSwitches in onResume has set their real state, so a
        // default state is never shown.
        blockSwitch.setVisibility(View.GONE);
        muteSwitch.setVisibility(View.GONE);

        // Registration with true here is paired with registration with false in onDestroy; without
        // that pairing the manager would keep calling back into a destroyed activity.
        BlacklistManager.getInstance().registerObserver(this, true);

        // The presenter reports this peer's account and answers through showReportError and
        // onReportSuccess; it is detached in onDestroy.
        presenter = new ReportPresenter(this, 2, account,"");
    }

    /**
     * Requests the peer's profile from the API. The response is applied only if it reports success
     * and the activity is not finishing, so a late reply cannot touch the views of a closing
     * screen.
     */
    private void loadUserInfo() {
        ObvoLioApi.ApiFactory.getInstance().getUserInfo("getUserInfo", account
                , 0)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<UserInfoResponse>() {
                    @Override
                    public void onNext(UserInfoResponse rs) {
                        handleUserInfo(rs);
                    }
                    protected void handleUserInfo(UserInfoResponse rs) {
                        if(rs.isSuccessful() && !isFinishing()){
                            showUserInfo(rs.getData());
                        }
                    }
                });
    }

    /**
     * Replaces the cached header with server data. The consumer badge appears whenever exp data is
     * present. The streamer badge needs streamer exp data and a level of at least 0, so a level of
     * -1 hides it.
     */
    public void showUserInfo(UserInfoGsonBean info) {
        Glide.with(this)
                .load(ImageUrlUtils.toImageUrl(info.getUserimg()))
                .placeholder(R.drawable.message_user_avatar_default)
                .transform(BubbleTransforms.getInstance(this).getAvatarTransform())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(avatarView);

        nameView.setText(info.getName());
        // The ID line uses the intent's account, not any field of the response.
        idView.setText("LID: " + account);

        if(info.getExp() != null){
            int conLv = info.getExp().getLvl();
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageResource(LevelIconMapper.ConsumeLevelIcons.getLevelIcon(conLv));
        }else{
            levelView.setVisibility(View.GONE);
        }

        // 在此处对streamLevelView的显示/隐藏做处理
        if(info.getStreamerExp() != null){
            int streamLv = info.getStreamerExp().getLvl();
            if(streamLv >= 0){
                streamLevelView.setVisibility(View.VISIBLE);
                streamLevelView.setImageResource(LevelIconMapper.StreamerRankIcons.getRankIcon(streamLv));
            }else{
                streamLevelView.setVisibility(View.GONE);
            }
        }else{
            streamLevelView.setVisibility(View.GONE);
        }

        sexView.setVisibility(View.VISIBLE);
        // The sex field is parsed as an integer, so a non-numeric value throws
        // NumberFormatException here.
        StreamerImages.setGenderIcon(Integer.parseInt(info.getSex()),sexView);
    }

    /**
     * Builds the first header from UserInfoCache, looking up the avatar URL and display name by
     * account.
     */
    private void showNimUserInfo(NimUserInfo userInfo) {

        String avatarUrl = UserInfoCache.getInstance().getAvatar(account);
        Glide.with(this).load(avatarUrl).placeholder(R.drawable.message_user_avatar_default)
                .transform(BubbleTransforms.getInstance(this).getAvatarTransform())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(avatarView);

        nameView.setText(UserInfoCache.getInstance().getDisplayName(account));
        idView.setText("LID: " + account);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_p2p_chat_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitches();
    }

    /**
     * Mute is the inverse of isNeedMessageNotify, so a peer that needs no notification shows the
     * mute switch on. Visibility is granted only after both states are set.
     */
    private void refreshSwitches() {
        boolean notificationMute = !NIMClient.getService(FriendService.class).isNeedMessageNotify(account);
        boolean blacklist = NIMClient.getService(FriendService.class).isInBlackList(account);

        // The event-free setters keep onCheckedChanged from firing, so refreshing does not send
        // the same value back to the server.
        muteSwitch.setCheckedImmediatelyNoEvent(notificationMute);
        blockSwitch.setCheckedImmediatelyNoEvent(blacklist);

        blockSwitch.setVisibility(View.VISIBLE);
        muteSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == muteSwitch) {
            setMessageNotify2(isChecked);
        } else if (buttonView == blockSwitch) {
            setBlock(isChecked);
        }
    }

    /**
     * A checkState of true means muted and is sent as isNeedNotify = false. On success MuteManager
     * records the new state. On failure or exception the switch is put back to !checkState without
     * an event, so the UI matches the server again.
     */
    private void setMessageNotify2(final boolean checkState) {
        // With no network, nothing is sent; the user gets a hint and the switch is set back.
        if (!NetworkState.isNetworkAvailable(this)){
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
            muteSwitch.setChecked(!checkState);
            return;
        }

        boolean isNeedNotify = !checkState; // 是否需要消息通知
        NIMClient.getService(FriendService.class).setMessageNotify(account, isNeedNotify)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        // MuteManager changes only after the server has confirmed.
                        if (checkState == false) {
                            MuteManager.getInstance().setUnmuted(account, SessionTypeEnum.P2P);
                        } else {
                            MuteManager.getInstance().setMuted(account, SessionTypeEnum.P2P);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Code 408 gets the same network hint as an exception; any other code is
                        // shown as a number.
                        if (code == 408){
                            Toast.makeText(P2PChatSettingActivity.this, R.string.check_network, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(P2PChatSettingActivity.this, "on failed:" + code,
                                    Toast.LENGTH_SHORT).show();
                        }
                        muteSwitch.setCheckedImmediatelyNoEvent(!checkState);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(P2PChatSettingActivity.this, R.string.check_network, Toast.LENGTH_SHORT).show();
                        muteSwitch.setCheckedImmediatelyNoEvent(!checkState);
                    }
                });
    }

    /**
     * Checked means the peer should be blacklisted; both branches call ImUtil.setBlackList and
     * differ only in the first argument.
     */
    private void setBlock(boolean isChecked) {
        if (isChecked) {
            enableBlock();
        } else {
            disableBlock();
        }
    }

    private void enableBlock() {
        ImUtil.setBlackList(true, account, "0", null);
    }

    private void disableBlock() {
        ImUtil.setBlackList(false, account, "0", null);
    }

    /**
     * ************************ 清空消息记录 *************************
     */

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The unfriend case has a handler, but onCreate hides that button
        // and never gives it a click listener.
        switch (v.getId()) {
            case R.id.ll_clear_chat:
                // After confirmation, clears local history for this account and session type and
                // deletes the roaming recent contact. It then posts "clear_message_history" with
                // the account on the app EventBus.
                DialogUtil.showTwoButtonDialog(this, null, getString(R.string.clear_message_history), getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 清空聊天记录
                        NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.typeOfValue(sessionType));
                        // 删除漫游的最近联系人
                        NIMClient.getService(MsgService.class).deleteRoamingRecentContact(account, SessionTypeEnum.typeOfValue(sessionType));

                        EventBus.getInstance().post("clear_message_history", account);
                    }
                }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                break;

            case R.id.vg_report:
                // The tapped index selects the matching reason string, which the presenter
                // submits.
                final String[] reasons = getResources().getStringArray(R.array.report_resons);
                DialogUtil.createRecyclerListDialog(this, null, reasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.submitReport(reasons[which]);
                    }
                }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.iv_avatar:
                startActivity(ViewProfileActivity.createProfileIntent(P2PChatSettingActivity.this, account));
                break;

            case R.id.ll_add_people:
                // The peer is seeded into the selection list. The selector's result comes back to
                // onActivityResult, which handles request code 2.
                ArrayList<String> members = new ArrayList<>();
                members.add(account);

                ContactOptions option = ContactOptions.create(members, 199, CurrentUser.getContext().getString(R.string.add_people));
                ContactSelectActivity.start(this, option, 2, 2);

                break;


            case R.id.btn_unfriend:
                // The confirmation text formats whatever name the header currently shows.
                DialogUtil.showTwoButtonDialog(this, null,
                        String.format(getString(R.string.remove_friend_hint), nameView.getText().toString()),
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unfriend();
                            }
                        }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                break;

            default:
                break;
        }
    }

    /**
     * Deletes the friend through the IM service. On success it posts "delete_chat" with the
     * account on EventBus; failure and exception both show the same toast.
     */
    private void unfriend() {
        NIMClient.getService(FriendService.class).deleteFriend(account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                EventBus.getInstance().post("delete_chat", account);
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(P2PChatSettingActivity.this, "Failed to remove friend", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(P2PChatSettingActivity.this, "Failed to remove friend", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2 ){
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            if (selected.size() > 0){
                selected.add(account);
                inviteMembers(selected);
            }
        }
    }

    private void inviteMembers(ArrayList<String> selected) {
        ImUtil.createTeam(this, selected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BlacklistManager.getInstance().registerObserver(this, false);
        presenter.detach();
    }

    @Override
    public void onTeamsAdded(List<String> teams) {
        if (teams.contains(account)){
            if (BlacklistManager.getInstance().isFriend(account)){
                findViewById(R.id.ll_add_people_p).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_add_people_p).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTeamsRemoved(List<String> teams) {
        if (teams.contains(account)) {
            if (BlacklistManager.getInstance().isFriend(account)) {
                findViewById(R.id.ll_add_people_p).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_add_people_p).setVisibility(View.GONE);
            }
        }
    }

    /**
     * No reaction to these two notifications.
     */
    @Override
    public void onTeamsChanged(List<String> teams) {

    }

    @Override
    public void onTeamsUpdated(List<String> teams) {

    }

    /**
     * Report failures are shown as a short toast; a success gets no UI response.
     */
    @Override
    public void showReportError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReportSuccess(){

    }

}
