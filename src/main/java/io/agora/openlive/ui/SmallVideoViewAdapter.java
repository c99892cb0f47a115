/*
 * customizedInit merges a uid-to-surface map into the base class's mUsers list: new uids go to the
 * end, known ones get their new surface, tile types are applied, and any user missing from the map
 * or equal to exceptedUid is dropped. notifyUiChanged sets the excepted uid, runs that merge,
 * optionally reorders the list by the given durations, then redraws.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.openlive.model.VideoViewInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * The co-host tiles beside the main video: every user but the one shown in the main window
 * (exceptedUid), in the order they were added, each with its tile type (1 countdown, 2 linked).
 */
public class SmallVideoViewAdapter extends VideoViewAdapter {

    public SmallVideoViewAdapter(Context context, int exceptedUid, Map<Integer, SurfaceView> uids,
                                 VideoViewEventListener listener, Map<Integer, Integer> types, int layer) {
        super(context, exceptedUid, uids, listener, types, layer);
    }

    @Override
    protected void customizedInit(Map<Integer, SurfaceView> uids, boolean force, Map<Integer, Integer> uidTypes) {
        for (Map.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
            if (entry.getKey() == exceptedUid) {
                continue;
            }
            VideoViewInfo info = find(entry.getKey());
            if (info == null) {
                info = new VideoViewInfo(entry.getKey(), entry.getValue(), 0, 0);
                mUsers.add(info);
            } else {
                info.mView = entry.getValue();
            }
            // Types apply only where the map has an entry; otherwise a tile keeps its previous
            // type, 0 for a new one.
            if (uidTypes != null && uidTypes.get(entry.getKey()) != null) {
                info.setType(uidTypes.get(entry.getKey()));
            }
        }
        // A copy is iterated so entries can be removed from mUsers without a
        // ConcurrentModificationException.
        for (VideoViewInfo info : new ArrayList<>(mUsers)) {
            if (!uids.containsKey(info.mUid) || info.mUid == exceptedUid) {
                mUsers.remove(info);
            }
        }
        // The size is read once and reused unless forced; e.g. a 300 px width gives 300 * 4 / 3 =
        // 400 px height.
        if (force || mItemWidth == 0 || mItemHeight == 0) {
            mItemWidth = mContext.getResources().getDimensionPixelSize(com.obvolio.radar.tv.R.dimen.video_view_width);
            mItemHeight = mItemWidth * 4 / 3; // a portrait video: the engine's profiles with width and height swapped
        }
    }

    private VideoViewInfo find(int uid) {
        for (VideoViewInfo info : mUsers) {
            if (info.mUid == uid) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void notifyUiChanged(Map<Integer, SurfaceView> uidMap, int uidExcepted, Map<Integer, Integer> status,
                                Map<Integer, Integer> uidTypes, Map<Integer, Integer> otherStatus,
                                final Map<Integer, Long> mUidsDuration) {
        // Set before the merge so the new main-window user is taken out of the tiles in the same
        // pass.
        exceptedUid = uidExcepted;
        // the callers pass the tile types as the last map of states
        customizedInit(uidMap, false, uidTypes != null ? uidTypes : otherStatus);
        if (mUidsDuration != null) {
            Collections.sort(mUsers, new Comparator<VideoViewInfo>() {
                @Override
                public int compare(VideoViewInfo a, VideoViewInfo b) {
                    Long ta = mUidsDuration.get(a.mUid);
                    Long tb = mUidsDuration.get(b.mUid);
                    // Users without a duration sort last; e.g. {A:5, B:2} with C absent orders B,
                    // A, C, and Collections.sort is stable, so ties keep their order.
                    return Long.compare(ta == null ? Long.MAX_VALUE : ta, tb == null ? Long.MAX_VALUE : tb);
                }
            });
        }
        notifyDataSetChanged();
    }

    public int getExceptedUid() {
        return exceptedUid;
    }
}
