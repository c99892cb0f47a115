/*
 * Fills CreateGroupActivity's bound view fields from a view tree and routes clicks on the three
 * group cards to onViewClicked; unbind reverses both steps. The constructor needs a tree that
 * contains every listed id, and unbind may run only once per binding. The three card views are
 * kept in their own fields so unbind can still detach their listeners after clearing the target.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class CreateGroupActivity_ViewBinding<T extends CreateGroupActivity> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can remove the click listeners.
     */
    private View hashGroupView;
    private View localGroupView;
    private View privateGroupView;

    public CreateGroupActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if the id is absent, and the quoted text names the field and
        // method in the error message.
        view = Utils.findRequiredView(source, R.id.rl_hash_group, "field 'rlHashGroup' and method 'onViewClicked'");
        target.rlHashGroup = Utils.castView(view, R.id.rl_hash_group, "field 'rlHashGroup'", CardView.class);
        hashGroupView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not
        // trigger onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_local_group, "field 'rlLocalGroup' and method 'onViewClicked'");
        target.rlLocalGroup = Utils.castView(view, R.id.rl_local_group, "field 'rlLocalGroup'", CardView.class);
        localGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_private_group, "field 'rlPrivateGroup' and method 'onViewClicked'");
        target.rlPrivateGroup = Utils.castView(view, R.id.rl_private_group, "field 'rlPrivateGroup'", CardView.class);
        privateGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.ivCircleHash = Utils.findRequiredViewAsType(source, R.id.iv_circle_hash, "field 'ivCircleHash'", ImageView.class);
        target.ivCircleLocal = Utils.findRequiredViewAsType(source, R.id.iv_circle_local, "field 'ivCircleLocal'", ImageView.class);
        target.ivCirclePrivate = Utils.findRequiredViewAsType(source, R.id.iv_circle_private, "field 'ivCirclePrivate'", ImageView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_desc2, "field 'tvDesc2'", TextView.class);
        target.tvDesc3 = Utils.findRequiredViewAsType(source, R.id.tv_desc3, "field 'tvDesc3'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because target is nulled at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlHashGroup = null;
        target.rlLocalGroup = null;
        target.rlPrivateGroup = null;
        target.ivCircleHash = null;
        target.ivCircleLocal = null;
        target.ivCirclePrivate = null;
        target.tvDesc = null;
        target.tvDesc2 = null;
        target.tvDesc3 = null;

        // Removing the listeners cuts the link from the card views back to the activity through
        // the anonymous listeners.
        hashGroupView.setOnClickListener(null);
        hashGroupView = null;
        localGroupView.setOnClickListener(null);
        localGroupView = null;
        privateGroupView.setOnClickListener(null);
        privateGroupView = null;

        this.target = null;
    }
}
