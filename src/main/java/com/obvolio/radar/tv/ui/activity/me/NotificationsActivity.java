/*
 * Shows one switch for blind-message notifications and keeps it in step with the server. On start
 * the switch shows the locally cached value, then a server request overwrites both the switch and
 * the cache. A user toggle sends "1" or "0" to the server, and the switch is reverted if that
 * request fails. Every change made in code goes through setCheckedImmediatelyNoEvent, so showing a
 * stored or server value does not fire the change listener and cause a write back to the server.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.SwitchOperationResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * 消息通知Activity
 */
public class NotificationsActivity extends BaseNavActivity {

    private SwitchButton switchSb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("Notifications");
        View includeView = findViewById(R.id.ll_notification);
        //设置副标题
        setItemLabel("Mute Blind Message Notifications",includeView);
        //初始化开关
        switchSb = (SwitchButton) includeView.findViewById(R.id.sb);
        // Fires only on user toggles, since every update made in code here uses the no-event
        // setter.
        switchSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setBlindMessageSwitch(b);
            }
        });
        //从本地获取switch状态并显示
        applySwitchState(PrefsUtil.getString(this, "me_blindmessage_notification","0"));
        //从服务端获取switch状态
        loadSwitchState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    /**
     * 获取switch设置的状态
     */
    private void loadSwitchState() {
        ObvoLioApi.ApiFactory.getInstance().getSwitchOperation("getSwitchOperation","", "me_blindmessage_notification")
                .compose(ResponseCheckTransformer.<SwitchOperationResponse>create())
                .compose(SchedulerTransformer.<SwitchOperationResponse>create())
                .subscribe(new ErrorSubscriber<SwitchOperationResponse>(this) {

                    @Override
                    public void onNext(SwitchOperationResponse responseVO) {
                        handleResponse(responseVO);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String msg) {
                    }

                    public void handleResponse(SwitchOperationResponse responseVO) {
                        applySwitchState(responseVO.getData());
                        // Caches the server value so the next launch shows it before the request
                        // completes.
                        PrefsUtil.putString(NotificationsActivity.this,"me_blindmessage_notification",responseVO.getData());
                    }
                });
    }

    /**
     * 设置switch的状态
     * @param flag switch状态
     */
    private void setBlindMessageSwitch(final boolean flag) {
        // The server takes "1" for on and "0" for off, the same encoding that applySwitchState
        // reads.
        String parms = flag?"1":"0";
        ObvoLioApi.ApiFactory.getInstance().setSwitchOperation("setSwitchOperation","me_blindmessage_notification",parms)
                .compose(ResponseCheckTransformer.<SwitchOperationResponse>create())
                .compose(SchedulerTransformer.<SwitchOperationResponse>create())
                .subscribe(new ErrorSubscriber<SwitchOperationResponse>(this) {

                    @Override
                    public void onNext(SwitchOperationResponse responseVO) {
                        handleResponse(responseVO);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String msg) {
                        // Restores the opposite of the requested state, which was the state before
                        // the toggle; the no-event setter keeps this from sending another request.
                        switchSb.setCheckedImmediatelyNoEvent(flag? false : true);//恢复之前的switch状态
                    }

                    public void handleResponse(SwitchOperationResponse responseVO) {
                    }
                });
    }

    /**
     * 根据数据显示switch状态
     * @param data "1"为开启
     */
    private void applySwitchState(String data) {
        // Any value other than "1", including null, shows the switch off.
        if ("1".equals(data)) {
            switchSb.setCheckedImmediatelyNoEvent(true);
        } else {
            switchSb.setCheckedImmediatelyNoEvent(false);
        }
    }

    /**
     * 设置标题
     * @param label 标题
     * @param itemView 条目控件
     */
    private void setItemLabel(String label,View itemView){
        TextView labelTv = (TextView) itemView.findViewById(R.id.tv_label);
        labelTv.setText(label);
    }

}
