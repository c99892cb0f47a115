/*
 * Shows a mixed nearby feed in a RecyclerView, with two row layouts: hash-group cards, and person
 * rows for live broadcasts and profiles. getItemViewType maps each item's discover type to a view
 * type. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder passes
 * the item to that holder's bind, which skips items of the wrong class. Person rows send taps to
 * the stream launcher or to the user click listener, and send a wyd report from their icon. Group
 * rows open the chat if the user is already a member; otherwise they open the group detail screen,
 * or check the blacklist, call the server join and then apply to the team.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.bean.im.QueryGroupBlackListResponse;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyHashgroup;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyProfile;
import com.obvolio.radar.tv.bean.nearby.bean.Type;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi.ApiFactory;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.AuthErrorListener;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.ui.view.discover.DistanceView;
import com.obvolio.radar.tv.ui.view.discover.SixView;
import com.obvolio.radar.tv.ui.view.nearby.NearbyIconTextView;
import com.obvolio.radar.tv.util.AgeUtil;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.NearbyViewHolder> {

    /**
     * Backing list, read by position and not copied. A null list counts as empty in getItemCount,
     * so RecyclerView never asks for a position in it.
     */
    private List<Type> items;
    private LayoutInflater inflater;
    /**
     * Adapter context. HashGroupViewHolder is an inner class and uses it for Glide loads, toasts,
     * starting activities and opening chat sessions.
     */
    private Context context;
    /**
     * Given to each LiveViewHolder when it is created. It receives taps on discover-type-3 rows.
     */
    private OnUserClickListener listener;

    public NearbyAdapter(List<Type> items, Context context, OnUserClickListener listener) {
        this.items = items;
        this.context = context;
        // The inflater is fetched once from the system service and reused for every row the
        // adapter inflates.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    // view type 0: hash group, 1: live or profile
    @Override
    public NearbyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout for the view type that getItemViewType returned; only types 0 and 1
        // have a case. LiveViewHolder is a static class and cannot reach the adapter's listener
        // field, so the listener is set on it here.
        View view;
        NearbyViewHolder groupViewHolder = null;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.nearby_hashgroup_item, parent, false);
                groupViewHolder = new HashGroupViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.nearby_live_item, parent, false);
                groupViewHolder = new LiveViewHolder(view);
                ((LiveViewHolder) groupViewHolder).setUserClickListener(listener);
                break;
        }
        return groupViewHolder;
    }

    @Override
    public void onBindViewHolder(NearbyViewHolder holder, int position) {
        // The holder checks the item's class itself. An item of the other class leaves that row's
        // views unchanged.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: discover type 4 gives 0, a hash-group row. Types 1 and 3 both give 1, a person
        // row. Any other discover type keeps the initial -1.
        int itemType = -1;
        int discoverType = items.get(position).getDiscover_type();
        switch (discoverType) {
            case 4:
                itemType = 0;
                break;
            case 3:
            case 1:
                itemType = 1;
                break;
        }
        return itemType;
    }

    /**
     * Swaps in the new list reference and redraws every row, because no per-item change is
     * computed.
     */
    public void setItems(List<Type> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Common base, so onBindViewHolder can bind either row type through one abstract call.
     */
    public static abstract class NearbyViewHolder extends RecyclerView.ViewHolder {

        public NearbyViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Takes the raw feed item. Each implementation checks the item's concrete class and
         * returns early if the item is not its own kind.
         */
        public abstract void bind(Type data);

    }

    /**
     * Person row for discover types 1 and 3. It keeps the last bound profile so that its click
     * handlers act on whatever the row currently shows.
     */
    public static class LiveViewHolder extends NearbyViewHolder {

        private final int index = 0;
        ImageView avatar;
        TextView liveLabel;
        TextView anchorName;
        ImageView authorizedBadge;
        SixView sixView;
        TextView description;
        DistanceView distanceView;
        TextView activeTimeView;
        ImageView wydIcon;

        private Context context;
        /**
         * Set by bind. Both click handlers read it, and the wyd callback compares against it to
         * see whether the row has been rebound to another item.
         */
        private NearbyProfile profile;

        /**
         * Toast texts loaded once per holder from string resources. showWydError and the success
         * toast of sendWydRequest use them.
         */
        String alreadySentText;
        String tenTimesText;
        String sentText;
        String blockAlertText;
        private OnUserClickListener listener;
        /**
         * Rounded-corner avatar transform, created on the first bind and reused for every later
         * bind of this holder.
         */
        private Transformation avatarTransformation;

        public LiveViewHolder(View view) {
            super(view);
            context = view.getContext();
            avatar = (ImageView) view.findViewById(R.id.nearby_avatar);
            liveLabel = (TextView) view.findViewById(R.id.nearby_recycler_item_live_text);
            anchorName = (TextView) view.findViewById(R.id.nearby_item_anchor_nike);
            authorizedBadge = (ImageView) view.findViewById(R.id.authorized_image);
            sixView = (SixView) view.findViewById(R.id.nearby_six);
            description = (TextView) view.findViewById(R.id.nearby_discription);
            distanceView = (DistanceView) view.findViewById(R.id.nearby_distance);
            activeTimeView = (TextView) view.findViewById(R.id.nearby_active_time);
            wydIcon = (ImageView) view.findViewById(R.id.nearby_wyd);
            alreadySentText = context.getString(R.string.chat_toast_alreadysent);
            tenTimesText = context.getString(R.string.chat_toast_tentimes);
            sentText = context.getString(R.string.chat_toast_sent);
            blockAlertText = context.getString(R.string.chat_block_alert);

            // A row tap dispatches on the bound profile's discover type. Type 3 reports the
            // position and uid to the listener. Type 1 copies the profile's stream and user fields
            // into a FeaturedItemInfo and opens the pull-stream player. Any other type does
            // nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (profile.getDiscover_type()) {
                        case 3:
                            if (listener != null) {
                                // getAdapterPosition gives the row's current position in the
                                // adapter, not the position it had when it was bound.
                                listener.onUserClick(getAdapterPosition(), profile.getUid());
                            }
                            break;
                        case 1:
                            FeaturedItemInfo info = new FeaturedItemInfo();
                            info.setImRoomid(profile.getImRoomid());
                            info.setId(profile.getId());
                            info.setChannelName(profile.getChannelName());
                            info.setSdk(profile.getSdk());
                            info.setUid(profile.getUid());
                            info.setUname(profile.getUname());
                            info.setUserimg(profile.getUserimg());
                            info.setPull_url(profile.getPull_url());
                            info.setIs_real(profile.getIs_real());
                            info.setBroadcast(profile.getBroadcast());
                            SdkLauncher.goPullStream(context, info);
                            break;
                    }


                }
            });
            // Taps are ignored while ret is 0. sendWydRequest sets ret to 0 before each report, so
            // a second tap during a report does not send it again.
            wydIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (profile.getWyd().getRet() != 0) {
                        sendWydRequest();
                    }

                }
            });
        }

        private void sendWydRequest() {

            int wydRet =profile.getWyd().getRet();
            // Only ret 1000 sends a report. Any other value goes to the else branch, which may
            // show an error toast instead.
            if (wydRet== 1000) {
                // The profile is captured because the holder may be rebound to another item before
                // the callback runs. Setting ret to 0 blocks further taps until the result
                // arrives.
                final NearbyProfile target = profile;
                target.getWyd().setRet(0);
                ImUtil.reportWyd(context, target.getUid(), new ImUtil.WydCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil2.createToast(context,sentText);
                        // Success stores 1003 on the captured profile, so a later bind of that
                        // item draws the gray icon. The icon changes right away only if this
                        // holder still shows the same profile.
                        target.getWyd().setRet(1003);
                        if (profile == target) {
                            wydIcon.setImageResource(R.drawable.icon_nearby_wyd_gray);
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        // Failure shows the toast for the returned code and stores that code as
                        // the new ret. A later tap then reaches the else branch instead of
                        // reporting again, unless the code was 1000.
                        showWydError(code);
                        target.getWyd().setRet(code);
                    }
                });
            } else {
                if(wydRet != 1003 && wydIcon.getDrawable() != ContextCompat.getDrawable(context, R.drawable.icon_nearby_wyd_gray)) {
                    showWydError(wydRet);
                }
            }
        }

        /**
         * Codes 1002, 1003 and 1004 each have a toast text; any other code shows nothing.
         */
        private void showWydError(int code) {

            if(code == 1002) {
                ToastUtil2.createToast(context, tenTimesText);
            } else if(code == 1003) {
                ToastUtil2.createToast(context, alreadySentText);
            } else if(code == 1004) {
                ToastUtil2.createToast(context, blockAlertText);
            }

        }

        @Override
        public void bind(Type data) {
            // instanceof already rejects null. Items that are not profiles are skipped, and the
            // views keep what they showed before.
            if (data == null || !(data instanceof NearbyProfile)) {
                return;
            }
            profile = (NearbyProfile) data;
            if (avatarTransformation == null) {
                avatarTransformation = new RoundedCornersTransformation2(context, 5.0F);
            }

            // Glide is given the application context, so the load is not tied to the activity's
            // lifecycle. The thumbnail URL comes from AgeUtil.getThumbPortrait, and
            // DiskCacheStrategy.ALL caches both the source and the transformed result.
            Glide.with(context.getApplicationContext())
                    .load(AgeUtil.getThumbPortrait(profile.getUserimg()))
                    .bitmapTransform(avatarTransformation)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatar);
            // Both branches of the ternary set the visibility, so a recycled row never keeps the
            // previous item's live label.
            liveLabel.setVisibility(profile.getDiscover_type() == 1 ? View.VISIBLE : View.GONE);
            anchorName.setText(profile.getName());
            authorizedBadge.setVisibility(profile.getIs_real() == 1 ? View.VISIBLE : View.GONE);
            long birthday = profile.getBirthday();
            // The birthday is stored in seconds and is converted to milliseconds for the age
            // calculation; for example 1000000000 becomes 1000000000000. A birthday of 0 passes
            // age 0.
            sixView.setGenderAndAge(profile.getPrivacy(), profile.getSex(), birthday == 0 ? 0 : AgeUtil.getAgeFromMillis(birthday * 1000));
            // A non-empty test distance string is shown as is. Otherwise the view works out the
            // distance from the latitude and longitude.
            if (!TextUtils.isEmpty(profile.getTestDistance())) {
                distanceView.setDistance(profile.getTestDistance());
            } else {
                distanceView.updateDistance(profile.getLatitude(), profile.getLongitude());
            }
            // Live rows (type 1) show the broadcast text; profile rows (type 3) show the
            // signature.
            if (profile.getDiscover_type() == 1) {
                description.setText(profile.getBroadcast());
            } else if (profile.getDiscover_type() == 3) {
                description.setText(profile.getSignature());
            }
            long activeTime = profile.getTime();
            // DistanceUtil formats the last-active timestamp as relative time-ago text.
            activeTimeView.setText(DistanceUtil.formatTimestampAgo(activeTime));

            // Both icons are set explicitly on every bind, so a recycled row does not keep the
            // gray state of the profile it showed before.
            if (profile.getWyd().getRet() == 1003) {
                wydIcon.setImageResource(R.drawable.icon_nearby_wyd_gray);
            } else {
                wydIcon.setImageResource(R.drawable.icon_nearby_wyd);
            }

        }


        /**
         * Called by onCreateViewHolder right after the holder is created, before any tap can reach
         * the row.
         */
        public void setUserClickListener(OnUserClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Hash-group row. It is declared non-static so it can use the adapter's context for Glide,
     * toasts and navigation. It also serves as the AuthErrorListener given to the ErrorSubscriber
     * of each of its network calls.
     */
    class HashGroupViewHolder extends NearbyAdapter.NearbyViewHolder implements AuthErrorListener {

        ImageView avatar;
        NearbyIconTextView timeLeft;
        NearbyIconTextView memberNumber;
        NearbyIconTextView distance;
        TextView name;
        TextView description;
        TextView joinButton;

        private NearbyHashgroup hashGroup;


        public HashGroupViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.nearby_hashgroup_img);
            timeLeft = (NearbyIconTextView) view.findViewById(R.id.nearby_hashgroup_time_left);
            memberNumber = (NearbyIconTextView) view.findViewById(R.id.nearby_hashgroup_member_number);
            distance = (NearbyIconTextView) view.findViewById(R.id.nearby_hashgroup_distance);
            name = (TextView) view.findViewById(R.id.nearby_hashgroup_name);
            description = (TextView) view.findViewById(R.id.nearby_hashgroup_discription);
            joinButton = (TextView) view.findViewById(R.id.nearby_hashgroup_jion_bt);

            // If the cached team says the user is a member, the tap opens the group chat.
            // Otherwise, including when the team is not cached, it opens the group detail screen.
            // The null check skips taps that come before the first bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hashGroup != null) {
                        Team team = TeamManager.getInstance().getTeamById(hashGroup.getGroup_id());
                        if (team != null && team.isMyTeam()) {
                            ImUtil.startSession(NearbyAdapter.this.context, hashGroup.getGroup_id(), SessionTypeEnum.Team.getValue(), ImUtil.ACTION_OPEN_CHAT, ImUtil.GROUP_TYPE_HASH);
                        } else {
                            NearbyAdapter.this.context.startActivity(HashGroupDetailActivity.newIntent(NearbyAdapter.this.context, hashGroup.getGroup_id()));
                        }
                    }
                }
            });

            // For members this does the same as a row tap. For others it runs
            // checkBlackListAndJoin with VerifyTypeEnum.Free, the only value this holder passes,
            // so the Free branches below are the ones it uses.
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Team team = TeamManager.getInstance().getTeamById(hashGroup.getGroup_id());
                    if (team != null && team.isMyTeam()) {
                        ImUtil.startSession(NearbyAdapter.this.context, hashGroup.getGroup_id(), SessionTypeEnum.Team.getValue(), ImUtil.ACTION_OPEN_CHAT, ImUtil.GROUP_TYPE_HASH);
                    } else {
                        checkBlackListAndJoin(VerifyTypeEnum.Free, hashGroup.getGroup_id());
                    }

                }
            });

        }

        @Override
        public void onAuthError() {

        }

        /**
         * Fetches the group's blacklist and joins only if the current account is not on it. A
         * blacklisted user gets a toast whose text depends on confirmValue. A failed call, a false
         * state or null data takes no further action.
         */
        private void checkBlackListAndJoin(final VerifyTypeEnum confirmValue, final String groupID) {
            ApiFactory.getInstance().groupBlackList("groupBlackList", groupID)
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorSubscriber(this) {
                        @Override
                        protected void onFail(Throwable e, String message) {
                        }

                        @Override
                        public void onNext(Object o) {
                            // The subscriber is untyped, so the result is cast to the blacklist
                            // response here.
                            handleResponse((QueryGroupBlackListResponse) o);
                        }

                        public void handleResponse(QueryGroupBlackListResponse response) {
                            if (response != null && response.isState()) {
                                if (response.data != null) {
                                    if (!response.data.contains(CurrentUser.getAccount())) {
                                        joinGroup(confirmValue, groupID);
                                    } else {
                                        if (confirmValue == VerifyTypeEnum.Free) {
                                            ToastUtil2.createToast(NearbyAdapter.this.context, NearbyAdapter.this.context.getString(R.string.group_infoHash_blockToast));
                                        } else {
                                            ToastUtil2.createToast(NearbyAdapter.this.context, NearbyAdapter.this.context.getString(R.string.group_info_joinToast));
                                        }
                                    }
                                }
                            }
                        }
                    });
        }

        /**
         * 加入群组
         */
        private void joinGroup(final VerifyTypeEnum confirmValue, final String groupID) {
            // For Free, the server must first accept enterGroup for this account. A true state
            // then leads to the team join application, and a failure with data code 608 shows the
            // local-join toast. Any other verify type applies at once and shows the join toast
            // without waiting for the outcome.
            if (confirmValue == VerifyTypeEnum.Free) {
                ApiFactory.getInstance()
                        .enterGroup("enterGroup", groupID, CurrentUser.getAccount())
                        .compose(SchedulerTransformer.create())
                        .subscribe(new ErrorSubscriber(this) {
                            @Override
                            protected void onFail(Throwable e, String message) {
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResponse((GroupAboutResponse) o);
                            }

                            public void handleResponse(GroupAboutResponse responseActivityLink) {
                                if (responseActivityLink != null) {
                                    if (responseActivityLink.isState()) {
                                        applyToJoinTeam(confirmValue, groupID);
                                    } else {
                                        if (responseActivityLink.data != null) {
                                            if (responseActivityLink.data.code == 608) {
                                                ToastUtil2.createToast(NearbyAdapter.this.context, NearbyAdapter.this.context.getString(R.string.group_infoLocal_joinToast));
                                            }
                                        }
                                    }
                                }
                            }
                        });

            } else {
                applyToJoinTeam(confirmValue, groupID);
                ToastUtil2.createToast(NearbyAdapter.this.context, NearbyAdapter.this.context.getString(R.string.group_info_joinToast));
            }
        }

        /**
         * 发送到服务端加群申请
         */
        private void applyToJoinTeam(final VerifyTypeEnum confirmValue, final String groupID) {
            // Sends the join application to the IM team service with an empty message. Only
            // success has an effect: for Free it opens the session. Failures and exceptions do
            // nothing.
            NIMClient.getService(TeamService.class)
                    .applyJoinTeam(groupID, "")
                    .setCallback(new RequestCallback<Team>() {
                        @Override
                        public void onSuccess(Team result) {
                            handleTeam(result);
                        }

                        public void handleTeam(Team team) {
                            if (confirmValue == VerifyTypeEnum.Free) {
                                // postDelayed on the avatar view runs the session open on the main
                                // thread 500 ms after the join succeeds.
                                avatar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImUtil.openSession(NearbyAdapter.this.context, groupID, SessionTypeEnum.Team.getValue());
                                    }
                                }, 500);
                            }
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
        }

        @Override
        public void bind(Type data) {
            if (data == null || !(data instanceof NearbyHashgroup)) {
                return;
            }
            hashGroup = (NearbyHashgroup) data;
            // Group image loads go through the adapter context's application context and cache on
            // disk with every strategy.
            Glide.with(context.getApplicationContext())
                    .load(hashGroup.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatar);
            // remain_time is in seconds and is multiplied by 1000 for formatDuration; for example
            // 90 becomes 90000.
            int serialExpired = hashGroup.getRemain_time();
            timeLeft.setContent(ImUtil.formatDuration(serialExpired * 1000));
            memberNumber.setContent(hashGroup.getMember());
            // The distance view computes the distance itself from the group's coordinates.
            distance.setDistanceFromLocation(hashGroup.getLatitude(), hashGroup.getLongitude());
            name.setText(hashGroup.getGroupName());
            description.setText(hashGroup.getDesc());
        }
    }


    /**
     * LiveViewHolder passes the profile's uid as the second argument.
     */
    public interface OnUserClickListener {
        void onUserClick(int position, String uName);
    }
}
