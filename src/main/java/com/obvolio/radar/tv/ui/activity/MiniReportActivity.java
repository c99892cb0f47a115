/*
 * Shows a small popup action sheet for one target user, set up by an integer mode read from the
 * launching intent. Mode 1 offers a single Report action, mode 2 offers Block and Mute, and mode 0
 * calls finish at once. Taps go through onClick to the mode-specific helpers, which call a
 * RelationHandler built around this activity's handler. The handler gets the outcome as a Message
 * and either shows a toast or finishes with a result code the caller can read: 10 after a
 * successful report, 11 after block, 12 after mute. A touch-down above the root layout closes the
 * sheet.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.service.relation.handler.RelationHandler;
import com.obvolio.radar.tv.service.relation.model.RelationResult;
import com.obvolio.radar.tv.util.ToastUtil;

public class MiniReportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * TAG also serves as the intent extra key under which the caller passes the mode.
     */
    public static final String TAG = MiniReportActivity.class.getSimpleName();

    /**
     * 弹出框模式
     * 0 空
     * 1 举报
     * 2 block和mute
     */
    private int mode;


    private LinearLayout rootLayout;
    private TextView cancelView;
    private TextView blockView;
    private TextView muteOrReportView;

    /**
     * Both ids come from intent extras; roomId is passed as the live id to block and mute, while
     * report uses only targetId.
     */
    private String targetId;
    private String roomId;

    private RelationHandler presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same popup/popdown pair is applied again in finish, so opening and closing animate
        // alike.
        overridePendingTransition(R.anim.menu_popup, R.anim.menu_popdown);
        setContentView(R.layout.activity_mini_report);

        // A missing extra defaults to 0, which leads to the immediate finish below.
        mode = getIntent().getIntExtra(TAG, 0);
        targetId = getIntent().getStringExtra("targetId");
        roomId = getIntent().getStringExtra("roomId");
        // finish() does not return from onCreate, so the presenter, views and listeners below are
        // still set up before the activity closes.
        if (mode == 0) {
            finish();
        }
        // The handler field is initialized when the activity is constructed, before onCreate, so
        // it already exists when passed here; every click helper relies on presenter being set.
        presenter = new RelationHandler(this, handler);
        initViews();
        setListeners();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.mini_card_report_root);
        cancelView = findViewById(R.id.mini__card_report_cancel);
        blockView = findViewById(R.id.mini_card_block);
        muteOrReportView = findViewById(R.id.mini_card_mute_or_report);

        // Mode 1 hides Block and relabels the second action "Report"; mode 2 relabels both; any
        // other mode keeps the layout's own text.
        if (mode == 1) {
            blockView.setVisibility(View.GONE);
            muteOrReportView.setText("Report");

        }else if(mode==2){
            blockView.setText("Block");
            muteOrReportView.setText("Mute");
        }
    }

    private void setListeners() {
        cancelView.setOnClickListener(MiniReportActivity.this);
        blockView.setOnClickListener(MiniReportActivity.this);
        muteOrReportView.setOnClickListener(MiniReportActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mini__card_report_cancel:
                // Cancel returns RESULT_OK, which the caller can tell apart from the action codes
                // 10, 11 and 12.
                this.setResult(RESULT_OK);
                finish();
                break;
            case R.id.mini_card_block:
                onBlockClicked();
                break;
            case R.id.mini_card_mute_or_report:
                onMuteOrReportClicked();
                break;
            default:
                break;
        }
    }


    private void onBlockClicked() {
        // Block acts only in mode 2; in mode 1 its view is GONE and cannot be tapped.
        if (mode == 2) {
            blockUser(targetId, roomId);
        }

    }

    private void onMuteOrReportClicked() {
        if (mode == 1) {
            reportUser(targetId);
        } else if (mode == 2) {
            muteUser(targetId, roomId);
        }
    }

    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, the main
     * thread, so handleMessage may safely update views and finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -350:  // 举报
                    ToastUtil.show(MiniReportActivity.this.getApplication(), "举报失败");
                    break;
                case 350: // 举报
                    // Only a ReportResponseInfo whose state is true closes the sheet; a null,
                    // other-typed or false payload shows the failure toast and leaves the sheet
                    // open for another try.
                    if (msg.obj != null && msg.obj instanceof ReportResponseInfo) {
                        ReportResponseInfo info = (ReportResponseInfo) msg.obj;
                        boolean state = info.isState();
                        if (state) {
                            finishWithResult(10);
                        } else {
                            ToastUtil.show(MiniReportActivity.this.getApplication(), "举报失败");
                        }
                    } else {
                        ToastUtil.show(MiniReportActivity.this.getApplication(), "举报失败");
                    }
                    break;
                case 352: // 拉黑
                    if (msg.obj != null && msg.obj instanceof RelationResult) {
                        RelationResult relationResult = (RelationResult) msg.obj;
                        if (relationResult.isSuccess()) {
                            ToastUtil.show(getApplicationContext(), "拉黑成功");
                        }
                    }
                    // Block closes with result 11 whether or not it succeeded; the success toast
                    // is the only difference.
                    finishWithResult(11);
                    break;
                case 353: // 禁言
                    if (msg.obj != null && msg.obj instanceof RelationResult) {
                        RelationResult relationResult = (RelationResult) msg.obj;
                        if (relationResult.isSuccess()) {
                            ToastUtil.show(getApplicationContext(), "禁言成功");
                        }
                    }
                    // Mute likewise closes with result 12 in every case, toasting only on success.
                    finishWithResult(12);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 触摸屏幕
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the outside check runs and the event is still dispatched normally; other
        // actions follow the window-then-onTouchEvent order that Activity uses by default.
        boolean dispatchTouchEvent = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(rootLayout, event)) {
                finish();
            }
            dispatchTouchEvent = super.dispatchTouchEvent(event);
        } else {
            boolean result = getWindow().superDispatchTouchEvent(event);
            if (result) {
                dispatchTouchEvent = true;
            } else {
                dispatchTouchEvent = onTouchEvent(event);
            }
        }
        return dispatchTouchEvent;
    }


    /**
     * Only the vertical position is tested: a touch counts as outside when its Y lies above the
     * view's top in window coordinates. For example, with the root's top at 1200 px, a touch at
     * y=800 is outside, while touches to the sides or below are inside. A null view yields false.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        boolean isOutside = false;
        if (view != null) {
            int location[] = {0, 0};
            view.getLocationInWindow(location);
            int top = location[1];
            if (event.getY() < top) {
                isOutside = true;
            }
        }
        return isOutside;
    }


    private void reportUser(String uId) {
        // Report sends only the user id, with empty strings for the other two arguments.
        presenter.report(uId, "", "");
    }

    private void blockUser(String uId, String liveId) {
        presenter.block(uId, liveId);
    }

    private void muteUser(String uId, String liveId) {
        presenter.mute(uId, liveId);
    }


    /**
     * 关闭页面的时候动画
     */
    @Override
    public void finish() {
        super.finish();
        // Calling overridePendingTransition right after super.finish applies the closing animation
        // to this exit.
        overridePendingTransition(R.anim.menu_popup, R.anim.menu_popdown);

    }


}
