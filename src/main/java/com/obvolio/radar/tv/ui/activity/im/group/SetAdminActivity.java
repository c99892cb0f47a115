/*
 * Shows the managers of one team and lets the user appoint or remove them through the server.
 * onCreate reads the team id, builds a tinted add icon and loads members either from TeamManager's
 * cache or by fetching them. showAdmins then keeps only members of type Manager. An observer on
 * the adapter calls updateTitle after every data change, so the "(n/5)" title and the enabled
 * state of the add icon follow the list. Adding goes through SelectAdminActivity with request code
 * 100 and an appointAdm call with value 1. A long press on a row offers removal through appointAdm
 * with value 2.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caij.rvadapter.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.caij.rvadapter.adapter.BaseRecyclerAdapter;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.cache.TeamCallback;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class SetAdminActivity extends BaseNavActivity implements OnItemLongClickListener {

    /**
     * Holds only the members whose type is Manager. Its item count drives both the title and
     * whether the add icon is enabled.
     */
    private AdminAdapter adapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Team id read from the "session_id" extra in onCreate. It keys the TeamManager lookups, the
     * SelectAdminActivity request and every appointAdm call.
     */
    private String sessionId;

    /**
     * The uid argument is stored under "session_id", and onCreate reads it back from that key as
     * the team id.
     */
    public static Intent newIntent(Context context, String uid) {
        return new Intent(context, SetAdminActivity.class).putExtra("session_id", uid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_admin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        int blackColor = getResources().getColor(R.color.black);
        int grayColor = getResources().getColor(R.color.text_gray);

        // Android picks the first state set that matches, so the order matters. An enabled icon
        // matches the first entry and is black. The empty set matches anything, so a disabled icon
        // falls through to gray. If the empty set came first, it would win in every state.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{} // disabled
                },
                new int[]{
                        blackColor
                        , grayColor,
                }
        );

        Drawable right = ContextCompat.getDrawable(this, R.drawable.icon_add_nav);
        // The drawable is wrapped so the tint list also applies on older platforms. After that,
        // the icon's color follows the enabled flag that updateTitle sets.
        Drawable drawableTintList = DrawableCompat.wrap(right);
        DrawableCompat.setTintList(drawableTintList, colorStateList);
        drawableTintList.setBounds(0, 0, drawableTintList.getIntrinsicWidth(), drawableTintList.getIntrinsicHeight());

        navigationView.getRightIv().setImageDrawable(drawableTintList);
        navigationView.getRightIv().setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdminAdapter(this);
        recyclerView.setAdapter(adapter);

        // The id must be read before loadAdmins runs. The team from the cache is passed straight
        // on, and loadAdmins calls getId on it, so the team is expected to be cached already.
        sessionId = getIntent().getStringExtra("session_id");
        loadAdmins(TeamManager.getInstance().getTeamById(sessionId));

        // The adapter's view holders call this listener directly on a long press, so it has to be
        // set before rows can be pressed.
        adapter.setOnItemLongClickListener(this);

        // Every notify call on the adapter lands in one of these overrides. Single removals
        // (notifyItemRemoved) and additions (notifyDataSetChanged) therefore both refresh the
        // count in the title.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateTitle();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateTitle();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                updateTitle();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateTitle();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateTitle();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                updateTitle();
            }
        });

        // Draws row dividers with a 10 dp left margin and no right margin.
        RecyclerView.ItemDecoration itemDecoration = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.conm_div_color)
                .sizeResId(R.dimen.divider_height)
                .margin(ScreenUtils.dp2px(this, 10.0F), 0)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * The count comes from the adapter. For example, 3 managers give "(3/5)" and an enabled add
     * icon; at 5 or more the icon is disabled and the tint turns it gray.
     */
    private void updateTitle() {
        showTitle(getString(R.string.group_setting_adminTitle01) + " (" + adapter.getItemCount() + "/5)");

        if (adapter.getItemCount() >= 5) {
            navigationView.getRightIv().setEnabled(false);
        } else {
            navigationView.getRightIv().setEnabled(true);
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Request code 100 is matched in onActivityResult, which reads the chosen account from the
        // result.
        startActivityForResult(SelectAdminActivity.newIntent(this, sessionId), 100);
    }

    /**
     * The cached member list is used only when its size equals the team's member count. For
     * example, a team of 12 with 10 cached members triggers a fetch. If the fetch fails or returns
     * null, the list is left as it was.
     */
    private void loadAdmins(Team team) {
        List<TeamMember> members = TeamManager.getInstance().getTeamMemberList(team.getId());
        if (members != null && team.getMemberCount() == members.size()) {
            showAdmins(members);
        } else {
            TeamManager.getInstance().fetchTeamMemberList(sessionId, new TeamCallback<List<TeamMember>>() {
                @Override
                public void onResult(boolean success, List<TeamMember> param) {
                    if (success && param != null) {
                        showAdmins(param);
                    }
                }
            });
        }
    }

    /**
     * Only members of type Manager are kept, so the owner and ordinary members never appear.
     * updateTitle is also called here directly, on top of the observer.
     */
    private void showAdmins(List<TeamMember> members) {
        List<TeamMember> adminMembers = new ArrayList<>();
        for (TeamMember member : members) {
            if (member.getType() == TeamMemberType.Manager) {
                adminMembers.add(member);
            }
        }
        adapter.setEntities(adminMembers);
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        // The dialog has a single option, so the which index is not checked.
        DialogUtil.showListDialogWithCancel(this, null, new String[]{getString(R.string.common_button_remove)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position captured at the long press is used to get the member once the
                // option is chosen. The same position is later passed to notifyItemRemoved.
                TeamMember member = (TeamMember) adapter.getItem(position);
                // The last argument is 2 when removing a manager and 1 when appointing one in
                // onActivityResult.
                ObvoLioApi.ApiFactory.getInstance().appointAdm("appointAdm", sessionId, member.getAccount(), 2)
                        .compose(SchedulerTransformer.create()).subscribe(new ErrorSubscriber(SetAdminActivity.this) {

                    @Override
                    public void onNext(Object param) {
                        handleResponse((ObvoLioResponse) param);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {

                    }

                    public void handleResponse(ObvoLioResponse response) {
                        // The row is removed locally only when the server reports success.
                        // notifyItemRemoved then fires the observer, which updates the title.
                        if (response.isState()) {
                            adapter.removeEntity(member);
                            adapter.notifyItemRemoved(position);
                        }
                    }
                });
            }
        }, getString(R.string.common_button_cancel), null);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection screen returns the chosen member's account under the "session_id" key.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final String account = data.getStringExtra("session_id");

            ObvoLioApi.ApiFactory.getInstance().appointAdm("appointAdm", sessionId, account, 1)
                    .compose(SchedulerTransformer.create()).subscribe(new ErrorSubscriber(SetAdminActivity.this) {

                @Override
                public void onNext(Object param) {
                    handleResponse((ObvoLioResponse) param);
                }

                @Override
                protected void onFail(Throwable e, String errorMsg) {

                }

                public void handleResponse(ObvoLioResponse response) {
                    if (response.isState()) {
                        // The new manager is looked up in TeamManager's cache by team id and
                        // account. It is then appended, and the whole list is refreshed.
                        TeamMember member = TeamManager.getInstance().getTeamMember(SetAdminActivity.this.sessionId, account);
                        adapter.addEntity(member);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Binds each manager's display name and avatar into the item_group_manager layout. Long
     * presses are forwarded to the listener set on the adapter.
     */
    private static class AdminAdapter extends BaseRecyclerAdapter {

        public AdminAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_group_manager, parent, false);
            final BaseViewHolder viewHolder = BaseViewHolder.create(this.context, view);
            // The listener is attached once, when the holder is created. getAdapterPosition is
            // read at press time, so the position reflects rows removed since the row was bound.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener.onItemLongClick(v, viewHolder.getAdapterPosition());
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            TeamMember member = (TeamMember) getItem(position);
            // The display name comes from TeamManager for this team id and account. The avatar URL
            // comes from UserInfoCache, with a default image as the placeholder.
            holder.setText(R.id.tv_name, TeamManager.getInstance().getTeamMemberDisplayName(member.getTid(), member.getAccount()));
            ImageView imageView = (ImageView) holder.getView(R.id.iv_avatar);
            String avatar = UserInfoCache.getInstance().getAvatar(member.getAccount());

            Glide.with(context).load(avatar)
                    .placeholder(R.drawable.message_user_avatar_default)
                    .transform(new RoundedCornersTransformation2(context))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }
    }
}
