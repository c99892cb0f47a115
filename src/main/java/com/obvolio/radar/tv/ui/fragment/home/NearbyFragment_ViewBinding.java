/*
 * Binds the nearby screen's views from a layout root into fields of a NearbyFragment, and sends
 * clicks on the create-group, start-streaming and send-flow icons to its onFuncItemClick. The
 * constructor looks up every view by id, so a missing id or a view of the wrong type fails right
 * there, with the quoted field description in the message. The three clickable views are also kept
 * in private fields, because unbind must detach their listeners after the target's own fields are
 * nulled. unbind clears everything once; calling it again throws IllegalStateException.
 */
package com.obvolio.radar.tv.ui.fragment.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;

public class NearbyFragment_ViewBinding<T extends NearbyFragment> implements Unbinder {

    /**
     * Set by the constructor and nulled by unbind; a null value is how unbind detects a second
     * call.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener, since the target's ivCreateGroup field is
     * nulled before the listeners are detached.
     */
    private View createGroupView;

    private View startStreamingView;

    private View sendFlowView;

    public NearbyFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.nearbyRecyclerview = Utils.findRequiredViewAsType(source, R.id.nearby_recyclerview, "field 'nearbyRecyclerview'", RecyclerView.class);
        target.discoverPullRefresh = Utils.findRequiredViewAsType(source, R.id.discover_pull_refresh, "field 'discoverPullRefresh'", PullRefreshLayout.class);
        target.flNearbyFuncContainer = Utils.findRequiredViewAsType(source, R.id.nearby_func_container, "field 'flNearbyFuncContainer'", FrameLayout.class);
        target.flFuncOverlay = Utils.findRequiredViewAsType(source, R.id.itv_isolate_touch_event, "field 'flFuncOverlay'", FrameLayout.class);
        // One lookup serves both the field and the click handler, so the same View is cast to
        // ImageView and also given the listener.
        View view = Utils.findRequiredView(source, R.id.iv_func_create_group, "field 'ivCreateGroup' and method 'onFuncItemClick'");
        target.ivCreateGroup = Utils.castView(view, R.id.iv_func_create_group, "field 'ivCreateGroup'", ImageView.class);
        createGroupView = view;
        // The debouncing listener drops a click that arrives before it has re-enabled itself, so a
        // quick double tap reaches onFuncItemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onFuncItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_func_start_streaming, "field 'ivStartStreaming' and method 'onFuncItemClick'");
        target.ivStartStreaming = Utils.castView(view, R.id.iv_func_start_streaming, "field 'ivStartStreaming'", ImageView.class);
        startStreamingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onFuncItemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_func_send_flow, "field 'ivSendFlow' and method 'onFuncItemClick'");
        target.ivSendFlow = Utils.castView(view, R.id.iv_func_send_flow, "field 'ivSendFlow'", ImageView.class);
        sendFlowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onFuncItemClick(v);
            }
        });
        // Bound as a plain View, so no type check is made for this id.
        target.nearbyPermissionRoot = Utils.findRequiredView(source, R.id.nearby_no_location_permission_root, "field 'nearbyPermissionRoot'");
        target.nearbyLocationSettingsTv = Utils.findRequiredViewAsType(source, R.id.tv_nearby_location_permission, "field 'nearbyLocationSettingsTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T view = this.target;
        if (view == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        view.nearbyRecyclerview = null;
        view.discoverPullRefresh = null;
        view.flNearbyFuncContainer = null;
        view.flFuncOverlay = null;
        view.ivCreateGroup = null;
        view.ivStartStreaming = null;
        view.ivSendFlow = null;
        view.nearbyPermissionRoot = null;
        view.nearbyLocationSettingsTv = null;
        createGroupView.setOnClickListener(null);
        createGroupView = null;
        startStreamingView.setOnClickListener(null);
        startStreamingView = null;
        sendFlowView.setOnClickListener(null);
        sendFlowView = null;
        this.target = null;
    }
}
