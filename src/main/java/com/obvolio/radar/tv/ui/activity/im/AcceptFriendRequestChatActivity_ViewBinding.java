/*
 * Binds the activity's recycler view and its ignore and accept buttons from a source view, and
 * routes both button clicks to the activity's onClick through debouncing listeners. unbind clears
 * those fields and listeners and may run only once.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class AcceptFriendRequestChatActivity_ViewBinding<T extends AcceptFriendRequestChatActivity> implements Unbinder {
    protected T target;

    public AcceptFriendRequestChatActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // The lookup fails with the quoted description if the view is missing, since both the
        // field and the click method need it.
        View view1 = Utils.findRequiredView(source, R.id.tv_ignore, "field 'tvIgnore' and method 'onClick'");
        target.tvIgnore = Utils.castView(view1, R.id.tv_ignore, "field 'tvIgnore'", TextView.class);
        ignoreView = view1;
        // DebouncingOnClickListener drops a click that comes too soon after one already handled,
        // so a double tap does not call onClick twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.tv_accept, "field 'tvAccept' and method 'onClick'");
        target.tvAccept = Utils.castView(view2, R.id.tv_accept, "field 'tvAccept'", TextView.class);
        acceptView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Kept so unbind can detach the listeners after the target's fields are cleared.
     */
    private View ignoreView;
    private View acceptView;

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.recyclerView = null;
            target.tvIgnore = null;
            target.tvAccept = null;
            this.ignoreView.setOnClickListener(null);
            this.ignoreView = null;
            this.acceptView.setOnClickListener(null);
            this.acceptView = null;
            this.target = null;
        }
    }
}
