/*
 * RecyclerView adapter that turns a uid-to-SurfaceView map into a grid of at most four video
 * cells. init merges the map into mUsers, keeping the local user first, drops entries whose uid
 * the map lacks, and sizes cells from the screen and the map's size. onCreateViewHolder applies
 * that size, and onBindViewHolder moves each user's surface into its cell. Item ids combine the
 * uid with the surface's identity, so a new surface for the same uid gets a new id.
 */
package io.agora.openlive.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.R;

import io.agora.openlive.model.VideoViewInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridVideoViewContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Logger log = LoggerFactory.getLogger(GridVideoViewContainerAdapter.class);

    /**
     * Starts at 0; only setLocalUid changes it, and init compares against it to spot the local
     * entry.
     */
    private int mLocalUid;

    protected final Context mContext;
    protected final LayoutInflater mInflater;

    protected int mItemWidth;
    protected int mItemHeight;

    protected final VideoViewEventListener mListener;

    /**
     * Ordered list behind the grid; a newly added local user goes to index 0.
     */
    private ArrayList<VideoViewInfo> mUsers;

    public GridVideoViewContainerAdapter(Context context, int localUid, Map<Integer, SurfaceView> uids, VideoViewEventListener listener) {
        mContext = context;
        mInflater = ((Activity) context).getLayoutInflater();
        mListener = listener;

        mUsers = new ArrayList<>();

        init(uids, localUid,false);
    }

    public void setLocalUid(int localUid) {
        mLocalUid = localUid;
    }

    public int getLocalUid() {
        return mLocalUid;
    }

    /**
     * Safe to call again with an updated map: existing entries are matched by uid so duplicates
     * are not added, and notify forces the cell size to be recomputed.
     */
    public void init(Map<Integer, SurfaceView> uids, int localUid, boolean notify) {
        for (Map.Entry<Integer, SurfaceView> u : uids.entrySet()) {
            // Key 0 marks the local preview surface, as does a key equal to mLocalUid; every other
            // key is a remote user appended at the end.
            if (u.getKey() != 0 && u.getKey() != mLocalUid) { // 远端用户
                boolean find = false;
                for (VideoViewInfo user : mUsers) {
                    if (user.mUid == u.getKey()) {
                        find = true;
                        break;
                    }
                }

                if (!find) { // 添加用户
                    mUsers.add(new VideoViewInfo(u.getKey(),
                            u.getValue(),
                            0,
                            0));
                }

            } else { // 本地用户
                boolean find = false;
                for (VideoViewInfo user : mUsers) {
                    // An existing local entry is found either under placeholder uid 0 or under
                    // mLocalUid, and is relabelled to mLocalUid.
                    if ((user.mUid == u.getKey() && user.mUid == 0) || user.mUid == mLocalUid) {
                        user.mUid = mLocalUid;
                        find = true;
                        break;
                    }
                }

                if (!find) { // 本地用户放在首位
                    mUsers.add(0, new VideoViewInfo(mLocalUid,
                            u.getValue(),
                            0,
                            0));
                }
            }
        }

        Iterator<VideoViewInfo> it = mUsers.iterator();
        while (it.hasNext()) {
            VideoViewInfo info = it.next();
            // An entry is kept only if the map has a value under its current uid.
            if (uids.get(info.mUid) == null) { // 移除不存在用户
                log.warn("after_changed remove not exited members " + (info.mUid & 0xFFFFFFFFL) + " " + info.mView);
                it.remove();
            }
        }

        // Sizes are computed on the first call and afterwards only when notify is true, so a later
        // change in user count without notify keeps the old cell size.
        if (notify || mItemWidth == 0 || mItemHeight == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);

            int w = metrics.widthPixels;
            int h = metrics.heightPixels;
            int count = uids.size();
            int numColumns = 1;
            int numRows = 1;

            // Layout by map size: 1 user fills the screen, 2 stack vertically, 3 or more use a 2x2
            // grid; e.g. a 1080x1920 screen with 3 users gives 540x960 cells.
            if (count == 2) { // 根据显示的视图，调整试图显示的大小比例
                numRows = 2;
            } else if (count >= 3) {
                numColumns = 2;
                numRows = 2;
            }
            mItemWidth = w / numColumns;
            mItemHeight = h / numRows;
        }

    }

    /**
     * VideoUserStatusHolder：视图容器
     *
     * @param parent   上级视图
     * @param viewType 试图类型
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 构建每个用户布局
        View convertView = mInflater.inflate(R.layout.video_view_container, parent, false);
        // Every cell gets the fixed size from init, overriding the inflated layout's own
        // dimensions.
        convertView.getLayoutParams().width = mItemWidth;
        convertView.getLayoutParams().height = mItemHeight;
        return new VideoUserStatusHolder(convertView);
    }

    /**
     * A view can have only one parent, so the surface is detached before addView; the current
     * parent is cast to FrameLayout.
     */
    protected final void stripSurfaceView(SurfaceView surface) {
        ViewParent parent = surface.getParent();
        if (parent != null) {
            FrameLayout group = (FrameLayout) parent;

            group.removeView(surface);
        }
    }

    /**
     * 建立每个用户的容器
     *
     * @param holder   视图容器
     * @param position 当前位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoUserStatusHolder userHolder = (VideoUserStatusHolder) holder;
        final VideoViewInfo user = mUsers.get(position);


        // Logs the position, user and holder at debug level for each bind.
        log.debug("onBindViewHolder " + position + " " + user + " " + userHolder + " " + userHolder.itemView);

        final FrameLayout holderView = (FrameLayout) userHolder.itemView;

        // 监听事件
        holderView.setOnTouchListener(new OnDoubleTapListener(mContext) {
            @Override
            public void onDoubleTap(View view, MotionEvent motionEvent) {
                if (mListener != null) {
                    mListener.onItemDoubleClick(view, user);
                }
            }

            @Override
            public void onSingleTapUp() {

            }
        });

        // A recycled cell that already holds this user's surface keeps it; any other child is
        // replaced.
        if (holderView.getChildAt(0) != user.mView) { // 添加主播和房间用户容器
            holderView.removeAllViews();
            SurfaceView surface = user.mView;
            stripSurfaceView(surface); // 从原来的父容器中移除view
            // The surface fills the whole cell.
            holderView.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public int getItemCount() {
        int count = mUsers.size();
        // Caps at 4, matching the 2x2 layout; users past index 3 stay in mUsers but are not shown.
        if (count >= 4) {
            count = 4;
        }
        return count;
    }

    public VideoViewInfo getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        VideoViewInfo user = mUsers.get(position);
        SurfaceView surface = user.mView;
        if (surface == null) {
            // A null view throws, so every entry must hold a surface whenever ids are requested.
            throw new NullPointerException("SurfaceView destroyed for user " + user.mUid + " " +
                    user.mStatus + " " + user.mVolume);
        }

        // Concatenates the uid with the surface's identity hash and hashes the string; e.g. uid 7
        // and identity hash 12345 give "712345".hashCode().
        return (String.valueOf(user.mUid) + System.identityHashCode(surface)).hashCode();
    }
}
