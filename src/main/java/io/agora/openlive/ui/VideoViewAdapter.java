/*
 * Binds a list of VideoViewInfo items to video windows in one of two stacked RecyclerView layers.
 * The bottom layer hosts SurfaceViews for type-2 items only and leaves other windows empty. The
 * top layer overlays each window with its controls: a seven-second countdown with avatar and wave
 * animation for type-1 items, or a user name for other items, plus close, confirm, cancel and
 * camera buttons whose clicks go out through listener interfaces. Countdown timers and their
 * holders are kept per uid in sparse arrays outside the recycled holders, so a countdown survives
 * rebinding. Each write checks the holder's current position first.
 */
package io.agora.openlive.ui;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.session.UserInfoUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import io.agora.openlive.model.VideoViewInfo;

import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;

public abstract class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VideoViewAdapter";
    private static final Logger log = LoggerFactory.getLogger(VideoViewAdapter.class);
    /**
     * Layer value that selects the bottom row layout. Any other value selects the top layout with
     * the window controls.
     */
    public static final int LAYER_BOTTOM = 0;

    protected final LayoutInflater mInflater;
    /**
     * Items in display order: RecyclerView position i is mUsers.get(i), and getData hands out this
     * same list.
     */
    protected final ArrayList<VideoViewInfo> mUsers;
    protected final VideoViewEventListener mListener;
    /**
     * Name TextView of each uid's top-layer window, keyed by uid. It is filled in setUserName so
     * that getTextView lets outside code set a name later. An entry keeps the last holder bound to
     * that uid.
     */
    private SparseArray<TextView> textViewContainer = new SparseArray<>();
    /**
     * One timer per uid. Starting again for the same uid cancels and replaces the stored timer.
     */
    private SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();
    /**
     * Keyed by uid, holding the holder that shows that uid's running countdown, so a rebound window
     * keeps counting. The entry goes when the countdown finishes.
     */
    private SparseArray<VideoUserStatusHolder> countDownHolders = new SparseArray<>();
    /**
     * Status TextView per uid. It is recorded next to the name view in setUserName and read
     * through getStateTv.
     */
    private SparseArray<TextView> stateTvContainer = new SparseArray<>();
    /**
     * The local user's id as stored under the uid preference. It is compared as a string against
     * item uids and against exceptedUid.
     */
    private String userId;
    protected final Context mContext;
    /**
     * 表示是第几层的{@link RecyclerView}.
     */
    private int layer;
    /**
     * When this uid equals the local user, the close button shows on every top-layer window
     * instead of only on the local user's own window.
     */
    protected int exceptedUid;
    /**
     * 任务类型
     * 1、预连麦 2、连麦
     */
    private int lianMaiType;


    /**
     * Size given to every row in onCreateViewHolder. Both are 0 until assigned, and a row created
     * before then gets that size.
     */
    protected int mItemWidth;
    protected int mItemHeight;

    /**
     * 点击连麦窗口摄像头按钮的监听
     */
    private View.OnClickListener onCameraClickListener;

    /**
     * 关闭连麦的监听
     */
    private OnCloseListener onCloseClickListener;

    /**
     * Receives the uid when a top-layer window belonging to another user is tapped.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Shares OnItemClickListener's shape and is called with the uid whose countdown ran to its
     * end.
     */
    private OnItemClickListener onCountDownFinishListener;

    /**
     * Asked for the name of any uid other than the local user's. In that case the adapter sets no
     * name itself.
     */
    private UserNameListener userNameListener;

    public VideoViewAdapter(Context context, int exceptedUid, Map<Integer,
            SurfaceView> uids, VideoViewEventListener listener, Map<Integer, Integer> type, int layer) {
        mContext = context;
        // The context must be an Activity, because its layout inflater is taken through a cast.
        // userId is read once here and never refreshed.
        mInflater = ((Activity) context).getLayoutInflater();
        mListener = listener;
        mUsers = new ArrayList<>();
        this.layer = layer;
        this.exceptedUid = exceptedUid;
        userId = PrefsUtil.getString(App.getAppContext(), "uid");
        init(uids, type);
    }

    /**
     * Clears mUsers and passes force as true, so the subclass fills the list from the given maps
     * from scratch.
     */
    private void init(Map<Integer, SurfaceView> uids, Map<Integer, Integer> uidTypes) {
        mUsers.clear();
        customizedInit(uids, true, uidTypes);
    }

    protected abstract void customizedInit(Map<Integer, SurfaceView> uids, boolean force, Map<Integer, Integer> uidTypes);

    /**
     * Entry point for later updates. It takes the current surfaces, the local uid, and per-uid
     * status, type, other-status and duration maps. How these change mUsers is left to the
     * subclass.
     */
    public abstract void notifyUiChanged(Map<Integer, SurfaceView> uidMap, int uidMe, Map<Integer, Integer> status,
                                         Map<Integer, Integer> uidTypes,
                                         Map<Integer, Integer> otherStatus,
                                         final Map<Integer, Long> mUidsDuration);


    public ArrayList<VideoViewInfo> getData() {
        return mUsers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rowView;
        // The layer decides the row layout: bottom rows carry the video container, top rows the
        // overlay controls. Both go into the same holder type.
        if (layer == LAYER_BOTTOM) {
            LogUtil.d("debug_log", "VideoViewAdapter--> 创建 下层 底部显示画面的窗口 View");
            rowView = mInflater.inflate(R.layout.small_video_view_item_bottom, viewGroup, false);
        } else {
            LogUtil.d("debug_log", "VideoViewAdapter--> 创建 上层 连麦窗口 View");
            rowView = mInflater.inflate(R.layout.small_video_view_item_top, viewGroup, false);
        }

        // Overwrites the inflated layout params so every row gets the adapter's item size,
        // whatever the layout XML declares.
        rowView.getLayoutParams().width = mItemWidth;
        rowView.getLayoutParams().height = mItemHeight;
        return new VideoUserStatusHolder(rowView);
    }

    /**
     * Detaches the surface from its current parent so it can be added elsewhere, because Android
     * throws when a view that already has a parent is added again. The parent must be a
     * FrameLayout, or the cast fails.
     */
    protected final void stripSurfaceView(SurfaceView view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            FrameLayout group = (FrameLayout) parent;
            group.removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        VideoUserStatusHolder videoUserStatusHolder = (VideoUserStatusHolder) viewHolder;
        VideoViewInfo info = mUsers.get(i);
        com.obvolio.radar.tv.util.LogUtil.d("debug_log", "VideoViewAdapter--> onBindViewHolder()  UID = " + info.getmUid());
        lianMaiType = info.getType();
        if (layer == LAYER_BOTTOM) {
            LogUtil.d("debug_log", "VideoViewAdapter--> 刷新下层");
            // Items of other types get an empty window.
            if (info.getType() == 2) {
                LogUtil.d("debug_log", "VideoViewAdapter--> 显示连麦画面");
                showLianmai(videoUserStatusHolder, info);
            } else {
                videoUserStatusHolder.mSmallVideoView.removeAllViews();
            }
        } else {

            // Holders are recycled, so this resets state left from a previous uid (countdown,
            // close button, status text, camera controls) before this item's own state is applied.
            setViewState(videoUserStatusHolder, info);
            LogUtil.d("debug_log", "VideoViewAdapter--> 刷新上层");
            // Type 1 starts or resumes the countdown and runs the wave. Any other type shows the
            // name and stops the wave, so a recycled holder does not keep animating.
            if (info.getType() == 1) {
                LogUtil.d("debug_log", "VideoViewAdapter-->  显示倒计时");
                //预连麦 显示倒计时
                showCountDown(videoUserStatusHolder, info);
                videoUserStatusHolder.mWaveView.setVisibility(View.VISIBLE);
                videoUserStatusHolder.mWaveView.startWave();
            } else {
                setUserName(videoUserStatusHolder, info);
                videoUserStatusHolder.mWaveView.stopWave();
                videoUserStatusHolder.mWaveView.setVisibility(View.GONE);

            }
            // Listeners are set again on every bind so their closures capture this holder and this
            // item, not those from an earlier bind.
            setListener(videoUserStatusHolder, info);

        }
    }


    /**
     * Cancels every stored countdown timer so none fires after the adapter is gone. The holder and
     * TextView maps are left as they are.
     */
    public void destroy() {
        if (subscription != null)
            subscription.unsubscribe();
        for (int i = 0; i < countDownTimers.size(); i++) {
            countDownTimers.valueAt(i).cancel();
        }
    }

    /**
     * Registers this holder's name and status views for the uid. It then fills the name only for
     * the local user, from App.currentUser when present and otherwise from the stored uid string.
     */
    private void setUserName(VideoUserStatusHolder videoUserStatusHolder, VideoViewInfo uid) {
        stateTvContainer.put(uid.getmUid(), videoUserStatusHolder.statusTv);
        com.obvolio.radar.tv.util.LogUtil.d("debug_log", "VideoViewAdapter 设置用户名  user.getName =  " + uid.getUserName());
        textViewContainer.put(uid.mUid, videoUserStatusHolder.guestUserName);
        if (userId.equals(uid.mUid + "")) {
            videoUserStatusHolder.guestUserName.setText(App.currentUser != null ? App.currentUser.getName() :
                    PrefsUtil.getString(App.getAppContext(), "uid"));
        } else {
            if (userNameListener != null) {
                userNameListener.setUserName(uid.getmUid());
            }


        }


    }

    /**
     * 恢复视频窗口状态
     * 默认是一开始为关闭状态
     *
     * @param videoUserStatusHolder
     */
    private void setViewState(VideoUserStatusHolder videoUserStatusHolder, VideoViewInfo uid) {
        // Close-button rule: when the local user is exceptedUid, every window shows close.
        // Otherwise only the local user's own window does. For example, with local user 5 and
        // exceptedUid 9, close shows only on uid 5's window.
        setCountDownViewVisibility(videoUserStatusHolder, View.GONE);
        if (!userId.equals(exceptedUid + "")) {


            if (userId.equals(uid.getmUid() + "")) {
                setCloseVisibility(videoUserStatusHolder, View.VISIBLE);
            } else {
                setCloseVisibility(videoUserStatusHolder, View.GONE);
            }
        } else {
            setCloseVisibility(videoUserStatusHolder, View.VISIBLE);

        }

        // Hiding and clearing the status, name and camera views undoes anything set while this
        // holder showed another uid.
        videoUserStatusHolder.statusTv.setVisibility(View.GONE);
        videoUserStatusHolder.statusTv.setText("");
        videoUserStatusHolder.guestUserName.setText("");
        videoUserStatusHolder.cameraRoot.setVisibility(View.GONE);


    }

    /**
     * Puts the item's SurfaceView into the holder's container so it fills it. Emptying the
     * container first drops a surface left from an earlier uid, and stripping the surface's old
     * parent lets a surface move between recycled holders.
     */
    private FrameLayout showLianmai(final VideoUserStatusHolder videoUserStatusHolder, VideoViewInfo uid) {
        final FrameLayout videoViewContainer = videoUserStatusHolder.mSmallVideoView;
        SurfaceView surface = uid.mView;
        /**保证连麦窗口只有一个View*/
        LogUtil.d("debug_log", "VideoViewAdapter --> videoViewContainer = " +
                "" + videoViewContainer + "--> uid = " + uid.getmUid());
        videoViewContainer.removeAllViews();
        stripSurfaceView(surface);
        videoViewContainer.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return videoViewContainer;
    }


    /**
     * Starts a countdown at most once per item, and only when the local user is that item's uid or
     * is exceptedUid; isShowCount marks it as started. A later bind of the same uid reattaches to
     * a running countdown while countDownHolders still has an entry for it. Once isShowCount is
     * set and no holder is stored, nothing is shown.
     */
    private void showCountDown(final VideoUserStatusHolder videoUserStatusHolder, final VideoViewInfo uid) {
        if ((userId.equals(uid.mUid + "") && !uid.isShowCount()) ||
                exceptedUid == Integer.parseInt(userId) && !uid.isShowCount()) {
            // The avatar is loaded by uid with Glide into the countdown image.
            Glide.with(mContext).load(UserInfoUtil.buildAvatarUrl(uid.mUid + "", true)).
                    into(videoUserStatusHolder.guestUserImage);
            startCountDown(videoUserStatusHolder, uid.getmUid());
            uid.setShowCount(true);
        } else if (countDownHolders.get(uid.mUid) != null) {
            // Rebound while counting down: setViewState hid the countdown, so this window shows it
            // again and takes the ticks.
            Glide.with(mContext).load(UserInfoUtil.buildAvatarUrl(uid.mUid + "", true)).
                    into(videoUserStatusHolder.guestUserImage);
            setCountDownViewVisibility(videoUserStatusHolder, View.VISIBLE);
            countDownHolders.put(uid.mUid, videoUserStatusHolder);
        }
    }

    /**
     * Returns the name view last registered for uid, or null if none was ever bound.
     */
    public TextView getTextView(int uid) {
        return textViewContainer.get(uid);
    }

    public TextView getStateTv(int uid) {
        return stateTvContainer.get(uid);
    }


    /**
     * Forwards a double tap on the container to mListener together with this item. Single taps are
     * ignored.
     */
    private void setContainerListener(final VideoUserStatusHolder videoUserStatusHolder,
                                      final VideoViewInfo user,
                                      final FrameLayout videoViewContainer) {
        videoViewContainer.setOnTouchListener(new OnDoubleTapListener(mContext) {
            @Override
            public void onDoubleTap(View v, MotionEvent e) {
                if (mListener != null) {
                    mListener.onItemDoubleClick(v, user);
                }
            }

            @Override
            public void onSingleTapUp() {

            }
        });

    }

    /**
     * Wires the top-layer controls for one item. Close opens the endGuestRoot confirm bar and
     * hides itself. Confirm reports the uid and type through onCloseClickListener and shows the
     * ending status. Cancel hides the bar and brings close back.
     */
    private void setListener(final VideoUserStatusHolder myHolder,
                             final VideoViewInfo user) {
        myHolder.guestClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close, the camera overlay and the window body each post event_hide_fu_page with
                // true on the app EventBus before acting.
                EventBus.getInstance().post("event_hide_fu_page", true);
                LogUtil.d("debug_log", "VideoViewAdapter--> 关闭连麦窗口  显示二次确认窗口");
                //提示窗口
                myHolder.endGuestRoot.setVisibility(View.VISIBLE);
                setCloseVisibility(myHolder, View.GONE);
                myHolder.endGuestRoot.setVisibility(View.VISIBLE);
            }
        });
        /**
         *  消费点击事件，不传给下层
         */
        myHolder.endGuestRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        myHolder.endGuestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("debug_log", "VideoViewAdapter--> 二次确认  确定关闭连麦");
                // Nothing changes on screen unless a close listener is set. With one set, the bar
                // hides and the status text shows the ending string until the next bind resets it.
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClose(v, user.getmUid(), user.getType());
                    setStatusView(myHolder, mContext.getString(R.string.small_video_view_status_ending));
                    myHolder.endGuestRoot.setVisibility(View.GONE);
                }
            }
        });
        myHolder.cancelGuestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("debug_log", "VideoViewAdapter--> 二次确认  取消关闭连麦");
                myHolder.endGuestRoot.setVisibility(View.GONE);
                setCloseVisibility(myHolder, View.VISIBLE);
            }
        });

        myHolder.viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("debug_log", "VideoViewAdapter-->  myHolder.viewRoot.setOnClickListener() ");
            }
        });
        // Tapping the camera overlay dismisses it and restores close, undoing what a tap on the
        // local user's own window showed.
        myHolder.cameraRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //恢复正常界面
                myHolder.cameraRoot.setVisibility(View.GONE);
                myHolder.guestClose.setVisibility(View.VISIBLE);
                EventBus.getInstance().post("event_hide_fu_page", true);

            }
        });
        /**
         * 把点击事件回调给摄像头监听，uid 放在 tag 中
         */
        myHolder.cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCameraClickListener != null) {
                    // The uid travels in the view tag, so the listener can read it with v.getTag()
                    // as an Integer.
                    v.setTag(user.mUid);
                    onCameraClickListener.onClick(v);
                    myHolder.cameraRoot.setVisibility(View.GONE);
                    myHolder.guestClose.setVisibility(View.VISIBLE);

                }
            }
        });
        /**
         * 点击自己的窗口显示摄像头按钮，点击别人的窗口回调 {@link #onItemClickListener}
         */
        myHolder.viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("debug_log", "VideoViewAdapter --> 点击Item");
                EventBus.getInstance().post("event_hide_fu_page", true);
                if (userId.equals(user.mUid + "")) {
                    myHolder.cameraRoot.setVisibility(View.VISIBLE);
                    myHolder.guestClose.setVisibility(View.GONE);
                } else {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(user.mUid);
                    }
                }


            }
        });


    }


    /**
     * Shows status text in statusTv. setViewState hides and clears it on the next bind.
     */
    private void setStatusView(VideoUserStatusHolder videoUserStatusHolder, String status) {
        videoUserStatusHolder.statusTv.setVisibility(View.VISIBLE);
        videoUserStatusHolder.statusTv.setText(status);
    }

    private void setCloseVisibility(VideoUserStatusHolder videoUserStatusHolder, int visibility) {
        videoUserStatusHolder.guestClose.setVisibility(visibility);

    }

    /**
     * The countdown background, avatar and number are always shown or hidden together.
     */
    private void setCountDownViewVisibility(VideoUserStatusHolder videoUserStatusHolder, int visibility) {

        videoUserStatusHolder.countDownBg.setVisibility(visibility);
        videoUserStatusHolder.guestUserImage.setVisibility(visibility);
        videoUserStatusHolder.guestCountDown.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the uid, so ids follow the user rather than the position if stable ids
        // are turned on.
        return mUsers.get(position).getmUid();
    }

    /**
     * Runs a 7000 ms timer for uid, ticking every 1000 ms. Each tick looks up the uid's current
     * holder in countDownHolders instead of keeping myHolder, so a rebound window keeps receiving
     * the ticks.
     */
    private void startCountDown(final VideoUserStatusHolder myHolder, final int uid) {
        setCountDownViewVisibility(myHolder, View.VISIBLE);
        countDownHolders.put(uid, myHolder);
        CountDownTimer countDownTimer = new CountDownTimer(7000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                VideoUserStatusHolder holder = countDownHolders.get(uid);
                if (isBoundTo(holder, uid)) {
                    // Shows whole seconds left minus one. For example, with 6500 ms left that is
                    // 6500/1000 - 1 = 5.
                    holder.guestCountDown.setText(String.valueOf((millisUntilFinished / 1000 - 1)));
                }
            }

            @Override
            public void onFinish() {
                LogUtil.d("debug_log", "VideoViewAdapter--> 倒计时结束");
                // The holder is read before its entry is removed. After removal, showCountDown no
                // longer reattaches rebound windows for this uid.
                final VideoUserStatusHolder holder = countDownHolders.get(uid);
                countDownHolders.remove(uid);
                // The number is hidden 300 ms later, and only if the holder still shows this uid
                // by then, since it may have been recycled in the meantime.
                holder.guestCountDown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isBoundTo(holder, uid)) {
                            holder.guestCountDown.setVisibility(View.GONE);
                        }
                    }
                }, 300);
                if (isBoundTo(holder, uid)) {
                    holder.endGuestRoot.setVisibility(View.GONE);
                }
                // Reported whatever the holder's state, so the listener hears of every countdown
                // that runs to its end.
                if (onCountDownFinishListener != null) {
                    onCountDownFinishListener.onItemClickListener(uid);
                }

            }
        };
        countDownTimer.start();
        com.obvolio.radar.tv.util.LogUtil.d("debug_log", "VideoViewAdapter--> countDownTimer =- " + countDownTimer);
        // Cancelling the older timer stops it from reaching onFinish later. Otherwise it would
        // remove the new countdown's holder entry and report the uid as finished early.
        CountDownTimer previous = countDownTimers.get(uid);
        if (previous != null) {
            previous.cancel();
        }
        countDownTimers.put(uid, countDownTimer);

    }

    /**
     * True only when the holder sits at a valid position whose item has this uid. This guards
     * timer writes against recycled holders: a holder at position 2 that was rebound to uid 8
     * fails the check for uid 5.
     */
    private boolean isBoundTo(VideoUserStatusHolder holder, int uid) {
        int position = holder.getAdapterPosition();
        return position != RecyclerView.NO_POSITION && position < mUsers.size()
                && mUsers.get(position).getmUid() == uid;
    }

    /**
     * Cancels the timer stored for uid. A cancelled timer never reaches onFinish, so the finish
     * listener is not called and the uid's holder entry stays in countDownHolders.
     */
    public void stopCountDown(int uid) {
        CountDownTimer countDownTimer = countDownTimers.get(uid);
        com.obvolio.radar.tv.util.LogUtil.d("debug_log", "VideoViewAdapter-->取消倒计时 CountDownTimer=" + countDownTimer);
        countDownTimer.cancel();


    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }


    public void setCloseListener(OnCloseListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCountDownFinishListener(OnItemClickListener onCountDownFinishListener) {
        this.onCountDownFinishListener = onCountDownFinishListener;
    }

    private Subscription subscription;

    public interface OnCloseListener {
        /**
         * Receives the tapped view, the uid whose window is closing and that item's type.
         */
        void onClose(View view, int uid, int liveType);
    }

    public interface OnItemClickListener {
        void onItemClickListener(int uid);
    }

    public interface UserNameListener {
        /**
         * Asked to supply the name for a uid. getTextView with the same uid gives the view where
         * that name is shown.
         */
        void setUserName(int userId);
    }

    public void setUserNameListener(UserNameListener userNameListener) {
        this.userNameListener = userNameListener;
    }
}
