/*
 * Offers three ways to start a group. Hash and local groups need location permission, a verified
 * email or phone, and remaining quota. Private groups go through a contact picker, and the result
 * is passed to ImUtil.createTeam. Quota figures come from the server, are cached as JSON in
 * preferences, and are bound from that cache at once so the texts show before the request returns.
 * The root layout slides up once first laid out and slides down before the activity finishes on
 * back. Card selection states mirror whether location is granted and are refreshed in onStart and
 * after a permission result.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CreateGroupResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.contact.ContactOptions;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.permission.PermissionUtils;
import com.obvolio.radar.tv.widget.SwipeBackHelper;
import com.obvolio.radar.tv.widget.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class CreateGroupActivity extends BaseActivity implements PermissionUtils.PermissionCallback {
    @BindView(R.id.rl_hash_group)
    CardView rlHashGroup;
    @BindView(R.id.rl_local_group)
    CardView rlLocalGroup;
    @BindView(R.id.rl_private_group)
    CardView rlPrivateGroup;
    @BindView(R.id.iv_circle_hash)
    ImageView ivCircleHash;
    @BindView(R.id.iv_circle_local)
    ImageView ivCircleLocal;
    @BindView(R.id.iv_circle_private)
    ImageView ivCirclePrivate;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_desc2)
    TextView tvDesc2;
    @BindView(R.id.tv_desc3)
    TextView tvDesc3;
    private SwipeBackHelper swipeBackHelper;
    private View rootView;
    /**
     * Latest quota data, from the cache or the server. It stays null until one of them delivers;
     * until then, the hash and local checks show the limit toast.
     */
    private CreateGroupResponse createGroupResponse;
    /**
     * Holds every network subscription so onDestroy can cancel them together.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    String locationPermissions[] = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Kept only in memory. Each new instance asks the server on the first hash or local tap, and
     * taps after a successful check skip that call.
     */
    private boolean verified;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Suppresses the system window animation because the layout slides in by itself once it
        // has been laid out.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackHelper();
        swipeBackHelper.bind(this, R.layout.activity_create_group);
        swipeBackHelper.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        swipeBackHelper.setOffset(ScreenUtils.getScreenWidth(this) / 4);
        ButterKnife.bind(this);

        subscriptions = new rx.subscriptions.CompositeSubscription();
        // The first entry matches any state without selected and gives the disabled color; the
        // empty set matches all the rest. A ColorStateList takes the first match, so the empty set
        // must stay last.
        rlHashGroup.setCardBackgroundColor(new ColorStateList(new int[][]{{-android.R.attr.state_selected}, {}}, new int[]{getResources().getColor(R.color.create_group_disable), getResources().getColor(R.color.create_group_hash)}));
        rlLocalGroup.setCardBackgroundColor(new ColorStateList(new int[][]{{-android.R.attr.state_selected}, {}}, new int[]{getResources().getColor(R.color.create_group_disable), getResources().getColor(R.color.create_group_local)}));
        rlPrivateGroup.setCardBackgroundColor(new ColorStateList(new int[][]{{-android.R.attr.state_selected}, {}}, new int[]{getResources().getColor(R.color.create_group_disable), getResources().getColor(R.color.create_group_private)}));
        // Private groups need neither permission nor verification, so that card starts selected;
        // onStart sets the other two.
        rlPrivateGroup.setSelected(true);
        ivCirclePrivate.setSelected(true);
        rootView = findViewById(R.id.root_view);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call so the slide-in runs only once. Waiting for layout
                // makes the measured height non-zero.
                if (rootView.getViewTreeObserver().isAlive()) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                createEnterAnimator().start();
            }
        });
        // Refreshes the quota. Failures are dropped by the empty onFail, which leaves whatever the
        // cache supplied.
        subscriptions.add(ObvoLioApi.ApiFactory.getInstance().checkCreateCount("createGroupAuth")
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(CreateGroupActivity.this) {
                    @Override
                    public void onNext(Object user) {
                        handleResponse((CreateGroupResponse) user);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {

                    }

                    public void handleResponse(CreateGroupResponse response) {
                        if (response != null && response.isState()) {
                            // Cached before binding, so the next launch can show these numbers
                            // immediately.
                            PrefsUtil.put(CreateGroupActivity.this, "cache_create_response", JsonUtil.toJson(response));
                            bindResponse(response);
                        }
                    }
                }));
        // Binds the last cached response right away. The end state is the same whether this runs
        // before or after the network result, because a successful result is written to the cache
        // before it is bound.
        String createResponseJson = PrefsUtil.get(this, "cache_create_response", "");
        if (!TextUtils.isEmpty(createResponseJson)) {
            bindResponse(JsonUtil.fromJson(createResponseJson, CreateGroupResponse.class));
        }
    }

    private void bindResponse(CreateGroupResponse response) {
        createGroupResponse = response;
        // Requires response.data to be present. The hash and local strings take a limit and a
        // member count; the private string takes only a member count.
        tvDesc.setText(String.format(getString(R.string.group_create_hashDesc), response.data.hash_limit, response.data.hash_member));
        tvDesc2.setText(String.format(getString(R.string.group_create_localDesc), response.data.local_limit, response.data.local_member));
        tvDesc3.setText(String.format(getString(R.string.group_create_privateDesc), response.data.private_member));

    }


    private Animator createEnterAnimator() {
        // Starts one full height below its resting place and slides to zero. For a 1200 px view,
        // translationY goes from 1200 to 0 in 300 ms. The view becomes visible just before start
        // is called.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", rootView.getMeasuredHeight(), 0);
        animator.setDuration(300);
        rootView.setVisibility(View.VISIBLE);
        return animator;
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to super. The view slides down by its height, and the activity
        // finishes only when the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", 0, rootView.getMeasuredHeight());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }
        });
        animator.start();
    }

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit also skips the system animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, including from the settings page, so granting
        // location there enables the hash and local cards.
        if (PermissionUtils.hasPermissions(this, locationPermissions)) {
            updateSelection(true);
        } else {
            updateSelection(false);
        }

    }

    /**
     * The selected state drives the ColorStateList built in onCreate, so false shows the disabled
     * color.
     */
    private void updateSelection(boolean select) {
        rlHashGroup.setSelected(select);
        rlLocalGroup.setSelected(select);
        ivCircleHash.setSelected(select);
        ivCircleLocal.setSelected(select);
    }

    @OnClick({R.id.rl_hash_group, R.id.rl_local_group, R.id.rl_private_group})
    public void onViewClicked(View view) {
        onClick(view.getId());
    }

    /**
     * Also re-entered from checkLimitAndSelect once verification succeeds. By then verified is
     * true, so that pass either opens the next screen or shows the limit toast.
     */
    private void onClick(int id) {
        switch (id) {
            case R.id.rl_hash_group:
                // Example: with location granted and verified false, a tap calls
                // verifyAndSelect(0, id). If the server reports email status 1, verified is set, a
                // hash_left of 2 passes, and onClick runs again to start CreateHashGroupActivity.
                if (PermissionUtils.hasPermissions(this, locationPermissions)) {
                    if (verified) {
                        if (createGroupResponse != null && createGroupResponse.data.hash_left > 0) {
                            startActivity(new Intent(CreateGroupActivity.this, CreateHashGroupActivity.class));
                        } else {
                            ToastUtil2.createToast(this, getString(R.string.group_create_amountlimitToast));
                        }
                    } else {
                        verifyAndSelect(0, id);
                    }

                } else {
                    // Uses request code 100; the outcome comes back through
                    // onRequestPermissionsResult.
                    PermissionUtils.requestPermissions(this, 100, locationPermissions);
                }
                break;
            case R.id.rl_local_group:
                if (PermissionUtils.hasPermissions(this, locationPermissions)) {
                    if (verified) {
                        if (createGroupResponse != null && createGroupResponse.data.local_left > 0) {
                            startActivity(new Intent(CreateGroupActivity.this, CreateLocalGroupActivity.class));
                        } else {
                            ToastUtil2.createToast(this, getString(R.string.group_create_amountlimitToast));
                        }
                    } else {
                        verifyAndSelect(1, id);
                    }
                } else {
                    PermissionUtils.requestPermissions(this, 100, locationPermissions);
                }

                break;
            case R.id.rl_private_group:
                // Request code 1001 ties the picker's result to onActivityResult.
                ContactSelectActivity.startSelect(this, ContactOptions.create(null,
                        199, CurrentUser.getContext().getString(R.string.new_chat)), 1001, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callback, so the outcome lands in the onPermissions methods
        // below.
        PermissionUtils.handleResult(requestCode, permissions, grantResults, this);
    }

    /**
     * type 0 means hash and 1 means local, matching checkLimitAndSelect. viewId is replayed into
     * onClick once verification passes.
     */
    private void verifyAndSelect(int type, int viewId) {
        Subscription subscription = ObvoLioApi.ApiFactory.getInstance().getVerifyInfo("getVerifyCodeInfo").compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create()).subscribe(new ErrorSubscriber(this) {
                    @Override
                    protected void onFail(Throwable e, String errorMsg) {

                    }

                    @Override
                    public void onNext(Object object) {
                        handleVerifyInfo((VerifyInfo) object);
                    }

                    public void handleVerifyInfo(VerifyInfo verifyInfo) {
                        if (verifyInfo != null && verifyInfo.getData() != null) {
                            // A status of 1 on either the email or the phone counts as verified.
                            if (verifyInfo.getData().getEmailStatus() == 1 || verifyInfo.getData().getPhoneStatus() == 1) {
                                verified = true;
                                checkLimitAndSelect(type, viewId);
                            } else {
                                // Otherwise the user is sent to account settings, and verified
                                // stays false so the next tap asks again. A null body or null data
                                // does nothing at all.
                                DialogUtil.showConfirmDialog(CreateGroupActivity.this, null, getString(R.string.group_create_verifyAlert), getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = AccountSettingActivity.newIntent(CreateGroupActivity.this, App.getCurrentUid());
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                });
        // Added to the composite so a pending check is cancelled in onDestroy.
        subscriptions.add(subscription);
    }

    /**
     * Any type other than 0 or 1 does nothing.
     */
    private void checkLimitAndSelect(int type, int viewId) {
        if (type == 0) {
            if (createGroupResponse != null && createGroupResponse.data.hash_left > 0) {
                onClick(viewId);
            } else {
                ToastUtil2.createToast(this, getString(R.string.group_create_amountlimitToast));
            }

        } else if (type == 1) {
            if (createGroupResponse != null && createGroupResponse.data.local_left > 0) {
                onClick(viewId);
            } else {
                ToastUtil2.createToast(this, getString(R.string.group_create_amountlimitToast));

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks no longer reach a destroyed activity.
        subscriptions.unsubscribe();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Rechecks both permissions, since the granted list may contain only one of them.
        if (PermissionUtils.hasPermissions(this, locationPermissions)) {
            updateSelection(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsPermanentlyDenied(int requestCode, List<String> perms) {
        DialogUtil.showTwoButtonDialog(this, null, "Obvolio does not have access to your location. To enable access go to: Settings -> Apps ->  Obvolio", getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                // Request code 10 is not handled in onActivityResult; the cards update in onStart
                // when the user comes back.
                startActivityForResult(intent, 10);
            }
        }, getString(R.string.common_button_cancel), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the contact picker. RESULT_DATA holds the chosen entries, and an empty list
        // creates nothing.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            ArrayList<String> result = data.getStringArrayListExtra("RESULT_DATA");
            if (result.size() > 0) {
                createTeam(result);
            }
        }
    }

    private void createTeam(ArrayList<String> result) {
        ImUtil.createTeam(this, result);
    }
}
