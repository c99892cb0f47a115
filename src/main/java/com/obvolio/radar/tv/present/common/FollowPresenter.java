/*
 * Drives a follow/unfollow toggle for one user with at most one network request running at a time.
 * onFollowClick picks follow or unfollow from the current state. doFollow and doUnfollow either
 * start a request, recording it in currentOp, or, while one runs, flip pendingOp so repeated
 * clicks collapse into one queued action. RelationshipUtil callbacks report through the handler
 * with codes 348/-348 for follow success/failure and 349/-349 for unfollow success/failure.
 * handleMessage updates following and the view, clears both ops and replays the pending one when
 * needed. Operation codes are 3 for follow and 4 for unfollow.
 */
package com.obvolio.radar.tv.present.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.present.toggle.ToggleCallback;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.util.AgeUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;

public class FollowPresenter {
    private static final String TAG = FollowPresenter.class.getSimpleName();
    private final Context context;
    private final String userId;
    private ToggleCallback view;

    /**
     * When true, doUnfollow and showUnfollowDialog skip the AgeUtil.isAllowed check.
     */
    private boolean allowFollowAny = false;

    /**
     * Read by showUnfollowDialog to decide whether a confirmation dialog comes before the
     * unfollow.
     */
    private boolean confirmUnfollow = false;

    private boolean following; // 关注状态
    /**
     * While false, doFollow and doUnfollow update the view at once instead of waiting for the
     * result; on success the view is notified only when this is true.
     */
    private boolean followLoaded = false;
    private int lastOpResult = 0;

    private int currentOp = 0; // 当前正在执行操作:0没有操作 关注==3 取消关注==4
    private int pendingOp = 0; // 等待执行的操作:0没有操作 关注==3 取消关注==4

    private boolean destroyed = false;
    private final Handler handler;
    private UserInfoController followService;

    public FollowPresenter(Context context, String userId, boolean follow, ToggleCallback toggleCallback) {
        this.context = context;
        this.userId = userId;
        following = follow;
        view = toggleCallback;
        // Bound to the Looper of the thread that builds the presenter, so results are applied on
        // that thread one message at a time.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Stays true only for the failure codes: the view is reset to the stored state and
                // the pending op is replayed even if it equals the failed one.
                boolean isExecuteDone = true;
                Log.d(TAG, "handleMessage: " + " ,mFollow:" + following + " ,currentOp:" + currentOp + " ,pendingOp:" + pendingOp);
                if (destroyed) {
                    return;
                }
                switch (msg.what) {
                    case -348:
                        notifyFollowChanged(following);
                        break;
                    case 348:
                        following = true;
                        lastOpResult = 4;
                        if (followLoaded) {
                            notifyFollowChanged(following);
                        }
                        if (view != null) {
                            view.setSecondVisible(true);
                        }
                        isExecuteDone = false;
                        break;
                    case -349:
                        notifyFollowChanged(following);
                        break;
                    case 349:
                        following = false;
                        lastOpResult = 3;
                        if (followLoaded && !destroyed) {
                            notifyFollowChanged(following);
                        }
                        if (view != null && !destroyed) {
                            view.setSecondVisible(false);
                        }
                        isExecuteDone = false;
                        break;
                    default:
                        isExecuteDone = false;
                        break;
                }
                int preOp = currentOp;
                int prePending = pendingOp;
                // Both ops are cleared before the replay so applyPendingOp finds nothing running
                // and starts a fresh request.
                currentOp = pendingOp = 0;

                // After a success the pending op is replayed only if it differs from the one just
                // finished. For example, follow (3) running with unfollow (4) pending starts the
                // unfollow, while a pending op flipped back to 3 needs no new request.
                if (isExecuteDone || preOp != prePending) {
                    applyPendingOp(prePending);//本次操作完成时，再判断pendingOp状态，根据状态执行关注或取消关注
                }
                Log.d(TAG, "handleMessage: after" + " ,mFollow:" + following + " ,currentOp:" + currentOp + " ,pendingOp:" + pendingOp);
            }
        };
        followService = new UserInfoController(context, handler);
    }


    /**
     * Later result messages are ignored by the handler; requests already sent are left alone.
     */
    public void onDestroy() {
        destroyed = true;
    }

    /**
     * 是否开启二次点击取消关注确认
     */
    public void setConfirmUnfollow(boolean b) {
        confirmUnfollow = b;
    }

    /**
     * 点击关注按钮
     */
    public void onFollowClick() {
        // With nothing running, the choice follows the stored state. With a request running, it is
        // the opposite of the latest intended op, which is pendingOp if set, else currentOp; for
        // example currentOp 3 with pendingOp 0 gives 4.
        int currentStatus = 0;

        if (currentOp == 0) {//当前没有正在进行的操作时，执行本次操作
            if (following) {//直接跳转到"取消关注"
                currentStatus = 4;
            } else {//直接跳转到"关注"
                currentStatus = 3;
            }
        } else {
            if (pendingOp == 0) {//当前有正在进行的操作时，且没有待执行的操作
                if (currentOp == 3) {
                    currentStatus = 4;
                } else {
                    currentStatus = 3;
                }
            } else if (pendingOp == 3) {
                currentStatus = 4;
            } else if (pendingOp == 4) {
                currentStatus = 3;
            } else {
                currentStatus = 3;
            }
        }
        // Unfollow goes through showUnfollowDialog so its user and confirmation checks apply;
        // follow has no dialog.
        if (currentStatus == 3) {
            doFollow();
        } else if (currentStatus == 4) {
            showUnfollowDialog();
        }
        Log.d(TAG, "followButtonClick: " + " ,mFollow:" + following + " ,currentOp:" + currentOp + " ,pendingOp:" + pendingOp);
    }

    /**
     * 执行"关注"或"取消关注"后，根据当前状态，计算等待的操作状态
     */
    private void updatePendingOp() {
        // With nothing running both ops are 0 and nothing changes. Otherwise pendingOp becomes the
        // opposite of the latest intended op: current 3 with pending 0 gives pending 4, and
        // another click turns it back to 3.
        if (pendingOp == 0) {
            if (currentOp == 3) {
                pendingOp = 4;
            } else if (currentOp == 4) {
                pendingOp = 3;
            }
        } else {
            if (pendingOp == 3) {
                pendingOp = 4;
            } else if (pendingOp == 4) {
                pendingOp = 3;
            }
        }
    }

    private void applyPendingOp(int op) {
        if (op == 3) {
            doFollow();
        } else if (op == 4) {
            doUnfollow();
        }
    }

    private void doFollow() {
        // Following oneself is refused before any state changes.
        if (App.currentUser != null && TextUtils.equals(userId, App.currentUser.getUid())) {
            //can't follow myself
            return;
        }
        if (!followLoaded) {
            notifyFollowChanged(true);
        }
        // Must run before currentOp is set, or a fresh request would also record the opposite op
        // as pending.
        updatePendingOp();
        if (currentOp == 0) {
            currentOp = 3;
            // The callbacks only post messages; all state changes happen in handleMessage on the
            // handler's thread.
            RelationshipUtil.follow2(userId, new RelationshipUtil.ResultCallback2<RelationResponse>() {
                @Override
                public void onSuccess2(RelationResponse result) {
                    handler.sendEmptyMessage(348);
                }

                @Override
                public void onFailure(Throwable error) {
                    handler.sendEmptyMessage(-348);
                }
            });
        }
    }

    private void doUnfollow() {
        // Proceeds only when allowFollowAny is set or AgeUtil.isAllowed returns false for this
        // user; otherwise the call does nothing.
        if (allowFollowAny || !AgeUtil.isAllowed(userId)) {
            if (App.currentUser != null && TextUtils.equals(userId, App.currentUser.getUid())) {
                //can't unfollow myself
                return;
            }
            if (!followLoaded) {
                notifyFollowChanged(false);
            }
            updatePendingOp();
            if (currentOp == 0) {
                currentOp = 4;


                RelationshipUtil.unfollow2(userId, new RelationshipUtil.ResultCallback2<ObvoLioResponse>() {
                    @Override
                    public void onSuccess2(ObvoLioResponse result) {
                        handler.sendEmptyMessage(349);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        handler.sendEmptyMessage(-349);
                    }
                });

            }
        }
    }

    private void showUnfollowDialog() {
        if (allowFollowAny || !AgeUtil.isAllowed(userId)) {
            if (App.currentUser != null && TextUtils.equals(userId, App.currentUser.getUid())) {
                //can not unfollow myself
                return;
            }
            // Cancel only dismisses, leaving state and ops unchanged; the confirm button calls
            // doUnfollow, which repeats the checks.
            if (confirmUnfollow) {
                DialogUtil.showTwoButtonDialog(context, "Unfollow this user?", null, "Unfollow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doUnfollow();
                    }
                }, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                doUnfollow();
            }
        }
    }


    /**
     * Shows or hides the toggle's first element to match the given follow state.
     */
    private void notifyFollowChanged(boolean isFollow) {
        view.setFirstVisible(isFollow);
    }


}
