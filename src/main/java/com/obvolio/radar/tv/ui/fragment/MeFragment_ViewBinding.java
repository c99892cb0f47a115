/*
 * Wires the views of the MeFragment layout into the fragment's fields and routes their clicks to
 * its handler methods. The constructor looks up each view by id in the source hierarchy, casts it
 * to the field's type and assigns it to the target. For clickable rows it installs a debouncing
 * listener that forwards to onDetailItemClick, onInterestItemClick or onLikeLayoutItemClick. The
 * clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners. unbind then clears every field the constructor set on the target and drops the
 * target, so it may be called only once per binding.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.ui.view.LabelView;

public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields; it is set to null at the end of unbind, which
   * is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Each of these sixteen View fields keeps a view that received a click listener in the
   * constructor, so unbind can set that listener back to null.
   */
  private View detail2View;

  private View detail1View;

  private View detail3View;

  private View detail5View;

  private View detail6View;

  private View detail4View;

  private View interest1View;

  private View detail7View;

  private View interest2View;

  private View interest3View;

  private View interest6View;

  private View interest4View;

  private View interest5View;

  private View likesView;

  private View followerView;

  private View favoritesView;

  /**
   * Every lookup is required. If an id is absent from source, or the view has a different type,
   * the library throws, and the description string (for example "field 'tvMsg'") names the member
   * in the message. The constructor therefore stops at the first bad view instead of binding
   * around it.
   */
  public MeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable row: it holds the untyped view long enough to cast it for the
    // field, store it for unbind and attach the listener.
    View view;
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMsg'", TextView.class);
    target.tvMsg2 = Utils.findRequiredViewAsType(source, R.id.tv_message2, "field 'tvMsg2'", TextView.class);
    // topShadow is bound as a plain View, so no cast is made and any view type under that id is
    // accepted.
    target.topShadow = Utils.findRequiredView(source, R.id.insets_holder, "field 'topShadow'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingLayout = Utils.findRequiredViewAsType(source, R.id.ctl_me, "field 'collapsingLayout'", CollapsingToolbarLayout.class);
    target.portraitPager = Utils.findRequiredViewAsType(source, R.id.portrait_pager, "field 'portraitPager'", ViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'pageIndicator'", CirclePageIndicator.class);
    target.flMenu = Utils.findRequiredViewAsType(source, R.id.fl_menu, "field 'flMenu'", FrameLayout.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.mMeHeaderLikes = Utils.findRequiredViewAsType(source, R.id.me_header_likes, "field 'mMeHeaderLikes'", TextView.class);
    target.mMeHeaderFollowers = Utils.findRequiredViewAsType(source, R.id.me_header_followers, "field 'mMeHeaderFollowers'", TextView.class);
    target.mMeHeaderFavorites = Utils.findRequiredViewAsType(source, R.id.me_header_favorites, "field 'mMeHeaderFavorites'", TextView.class);
    target.llLikeInfo = Utils.findRequiredViewAsType(source, R.id.likes_followers_layout, "field 'llLikeInfo'", LinearLayout.class);
    target.llUserIconLayout = Utils.findRequiredViewAsType(source, R.id.ll_user_icon_info, "field 'llUserIconLayout'", LinearLayout.class);
    target.ivStreamerLevel = Utils.findRequiredViewAsType(source, R.id.iv_streamer_level, "field 'ivStreamerLevel'", ImageView.class);
    target.ivWatcherLevel = Utils.findRequiredViewAsType(source, R.id.iv_watcher_level, "field 'ivWatcherLevel'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.ivCertification = Utils.findRequiredViewAsType(source, R.id.iv_certification, "field 'ivCertification'", ImageView.class);
    target.llAge = Utils.findRequiredViewAsType(source, R.id.ll_age, "field 'llAge'", LinearLayout.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_age, "field 'ivSex'", ImageView.class);
    target.spaceAge = Utils.findRequiredView(source, R.id.space_age, "field 'spaceAge'");
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.llConstellation = Utils.findRequiredViewAsType(source, R.id.ll_constellation, "field 'llConstellation'", LinearLayout.class);
    target.ivConstellation = Utils.findRequiredViewAsType(source, R.id.iv_constellation, "field 'ivConstellation'", ImageView.class);
    target.tvConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserTitle = Utils.findRequiredViewAsType(source, R.id.tv_user_title, "field 'tvUserTitle'", TextView.class);
    target.llLocation = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.ivFlow1 = Utils.findRequiredViewAsType(source, R.id.iv_flow1, "field 'ivFlow1'", ImageView.class);
    target.ivFlow2 = Utils.findRequiredViewAsType(source, R.id.iv_flow2, "field 'ivFlow2'", ImageView.class);
    target.ivFlow3 = Utils.findRequiredViewAsType(source, R.id.iv_flow3, "field 'ivFlow3'", ImageView.class);
    target.llFlow = Utils.findRequiredViewAsType(source, R.id.ll_flow, "field 'llFlow'", LinearLayout.class);
    target.tvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'tvDetailTitle'", TextView.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'llDetail'", LinearLayout.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_detail1, "field 'tvSignature'", TextView.class);
    target.tvLoveState = Utils.findRequiredViewAsType(source, R.id.tv_detail2, "field 'tvLoveState'", TextView.class);
    target.tvWork = Utils.findRequiredViewAsType(source, R.id.tv_detail3, "field 'tvWork'", TextView.class);
    target.tvEducation = Utils.findRequiredViewAsType(source, R.id.tv_detail4, "field 'tvEducation'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_detail5, "field 'tvAddress'", TextView.class);
    // The view under tv_detail6 must be a LabelView, unlike the neighbouring detail texts, or the
    // cast check throws.
    target.tvCommentLabel = Utils.findRequiredViewAsType(source, R.id.tv_detail6, "field 'tvCommentLabel'", LabelView.class);
    target.tvRegisterDate = Utils.findRequiredViewAsType(source, R.id.tv_detail7, "field 'tvRegisterDate'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_detail8, "field 'tvId'", TextView.class);
    // The description names both the field and the handler because this one lookup serves both:
    // the same view becomes rlSignature and the click source.
    view = Utils.findRequiredView(source, R.id.rl_detail1, "field 'rlSignature' and method 'onDetailItemClick'");
    target.rlSignature = Utils.castView(view, R.id.rl_detail1, "field 'rlSignature'", RelativeLayout.class);
    // Stored apart from target.rlSignature so unbind can still reach the view to clear its
    // listener after it has nulled the fragment's field.
    detail1View = view;
    // DebouncingOnClickListener calls doClick only when no other debounced click is pending. It
    // then blocks further clicks until a re-enable posted to the view runs, so a rapid double tap
    // reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls go to the constructor's target parameter, not this.target, so the listener would
        // keep reaching the fragment after unbind; that is why unbind removes each listener.
        target.onDetailItemClick(v);
      }
    });
    // Same pattern as rl_detail1. All seven detail rows share onDetailItemClick, which can tell
    // them apart only through the view v it receives.
    view = Utils.findRequiredView(source, R.id.rl_detail2, "field 'rlLoveState' and method 'onDetailItemClick'");
    target.rlLoveState = Utils.castView(view, R.id.rl_detail2, "field 'rlLoveState'", RelativeLayout.class);
    detail2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetailItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail3, "field 'rlWork' and method 'onDetailItemClick'");
    target.rlWork = Utils.castView(view, R.id.rl_detail3, "field 'rlWork'", RelativeLayout.class);
    detail3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetailItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail4, "field 'rlEducation' and method 'onDetailItemClick'");
    target.rlEducation = Utils.castView(view, R.id.rl_detail4, "field 'rlEducation'", RelativeLayout.class);
    detail4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetailItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail5, "field 'rlAddress' and method 'onDetailItemClick'");
    target.rlAddress = Utils.castView(view, R.id.rl_detail5, "field 'rlAddress'", RelativeLayout.class);
    detail5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetailItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail6, "field 'rlCommentLabel' and method 'onDetailItemClick'");
    target.rlCommentLabel = Utils.castView(view, R.id.rl_detail6, "field 'rlCommentLabel'", RelativeLayout.class);
    detail6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetailItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_detail7, "field 'rlRegisterDate' and method 'onDetailItemClick'");
    target.rlRegisterDate = Utils.castView(view, R.id.rl_detail7, "field 'rlRegisterDate'", RelativeLayout.class);
    detail7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetailItemClick(v);
      }
    });
    // rl_detail8 gets a field but no click listener and no stored View, so tapping it does nothing
    // through this binding and unbind has no listener to clear for it.
    target.rlId = Utils.findRequiredViewAsType(source, R.id.rl_detail8, "field 'rlId'", RelativeLayout.class);
    target.tvInterestTitle = Utils.findRequiredViewAsType(source, R.id.tv_interest_title, "field 'tvInterestTitle'", TextView.class);
    target.llInterest = Utils.findRequiredViewAsType(source, R.id.ll_interest, "field 'llInterest'", LinearLayout.class);
    // The six interest labels are cast to LabelView; a plain TextView under any of these ids would
    // fail the cast check.
    target.mInterestSport = Utils.findRequiredViewAsType(source, R.id.label_interest1, "field 'mInterestSport'", LabelView.class);
    target.mInterestMusic = Utils.findRequiredViewAsType(source, R.id.label_interest2, "field 'mInterestMusic'", LabelView.class);
    target.mInterestFood = Utils.findRequiredViewAsType(source, R.id.label_interest3, "field 'mInterestFood'", LabelView.class);
    target.mInterestMovie = Utils.findRequiredViewAsType(source, R.id.label_interest4, "field 'mInterestMovie'", LabelView.class);
    target.mInterestBook = Utils.findRequiredViewAsType(source, R.id.label_interest5, "field 'mInterestBook'", LabelView.class);
    target.mInterestTravel = Utils.findRequiredViewAsType(source, R.id.label_interest6, "field 'mInterestTravel'", LabelView.class);
    // Interest rows follow the detail-row pattern but forward to onInterestItemClick, and each is
    // stored in its interest View field for unbind.
    view = Utils.findRequiredView(source, R.id.rl_interest1, "field 'rlInterestSport' and method 'onInterestItemClick'");
    target.rlInterestSport = Utils.castView(view, R.id.rl_interest1, "field 'rlInterestSport'", RelativeLayout.class);
    interest1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInterestItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_interest2, "field 'rlInterestMusic' and method 'onInterestItemClick'");
    target.rlInterestMusic = Utils.castView(view, R.id.rl_interest2, "field 'rlInterestMusic'", RelativeLayout.class);
    interest2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInterestItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_interest3, "field 'rlInterestFood' and method 'onInterestItemClick'");
    target.rlInterestFood = Utils.castView(view, R.id.rl_interest3, "field 'rlInterestFood'", RelativeLayout.class);
    interest3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInterestItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_interest4, "field 'rlInterestMovie' and method 'onInterestItemClick'");
    target.rlInterestMovie = Utils.castView(view, R.id.rl_interest4, "field 'rlInterestMovie'", RelativeLayout.class);
    interest4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInterestItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_interest5, "field 'rlInterestBook' and method 'onInterestItemClick'");
    target.rlInterestBook = Utils.castView(view, R.id.rl_interest5, "field 'rlInterestBook'", RelativeLayout.class);
    interest5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInterestItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_interest6, "field 'rlInterestTravel' and method 'onInterestItemClick'");
    target.rlInterestTravel = Utils.castView(view, R.id.rl_interest6, "field 'rlInterestTravel'", RelativeLayout.class);
    interest6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInterestItemClick(v);
      }
    });
    // friendContainer and the two friendLayout views are bound as plain View without a cast.
    target.friendContainer = Utils.findRequiredView(source, R.id.friend_operation_layout, "field 'friendContainer'");
    target.friendLayout1 = Utils.findRequiredView(source, R.id.friend_layout_1, "field 'friendLayout1'");
    target.friendIcon1 = Utils.findRequiredViewAsType(source, R.id.friend_icon_1, "field 'friendIcon1'", ImageView.class);
    target.friendText1 = Utils.findRequiredViewAsType(source, R.id.friend_text_1, "field 'friendText1'", TextView.class);
    target.friendLayout2 = Utils.findRequiredView(source, R.id.friend_layout_2, "field 'friendLayout2'");
    target.friendIcon2 = Utils.findRequiredViewAsType(source, R.id.friend_icon_2, "field 'friendIcon2'", ImageView.class);
    target.friendText2 = Utils.findRequiredViewAsType(source, R.id.friend_text_2, "field 'friendText2'", TextView.class);
    target.liveRoot = Utils.findRequiredViewAsType(source, R.id.ll_watch_profile_live_root, "field 'liveRoot'", LinearLayout.class);
    target.liveDescribeTv = Utils.findRequiredViewAsType(source, R.id.tv_watch_profile_describe, "field 'liveDescribeTv'", TextView.class);
    // me_likes, me_follower and me_favorites are looked up only for their clicks. Nothing is
    // assigned to the fragment, and the likesView, followerView and favoritesView fields are the
    // only references kept.
    view = Utils.findRequiredView(source, R.id.me_likes, "method 'onLikeLayoutItemClick'");
    likesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three route to onLikeLayoutItemClick, so the handler must tell likes, followers and
        // favorites apart by the view it is given.
        target.onLikeLayoutItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_follower, "method 'onLikeLayoutItemClick'");
    followerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeLayoutItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_favorites, "method 'onLikeLayoutItemClick'");
    favoritesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeLayoutItemClick(v);
      }
    });
  }

  /**
   * Valid only once, after the constructor succeeded; the fragment's bound fields are null
   * afterwards until a new binding is built.
   */
  @Override
  public void unbind() {
    // Copied into a local so the null check and the field clearing work on one reference while
    // this.target is reset at the end.
    T target = this.target;
    // A second call finds target already null and throws, so double unbinding fails loudly rather
    // than dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these drops the fragment's references to the view hierarchy, so the views can be
    // collected even if the fragment object outlives them.
    target.tvMsg = null;
    target.tvMsg2 = null;
    target.topShadow = null;
    target.appBarLayout = null;
    target.collapsingLayout = null;
    target.portraitPager = null;
    target.pageIndicator = null;
    target.flMenu = null;
    target.ivEdit = null;
    target.ivMenu = null;
    target.mMeHeaderLikes = null;
    target.mMeHeaderFollowers = null;
    target.mMeHeaderFavorites = null;
    target.llLikeInfo = null;
    target.llUserIconLayout = null;
    target.ivStreamerLevel = null;
    target.ivWatcherLevel = null;
    target.tvNickname = null;
    target.ivCertification = null;
    target.llAge = null;
    target.ivSex = null;
    target.spaceAge = null;
    target.tvAge = null;
    target.llConstellation = null;
    target.ivConstellation = null;
    target.tvConstellation = null;
    target.tvUserName = null;
    target.tvUserTitle = null;
    target.llLocation = null;
    target.ivLocation = null;
    target.tvLocation = null;
    target.ivFlow1 = null;
    target.ivFlow2 = null;
    target.ivFlow3 = null;
    target.llFlow = null;
    target.tvDetailTitle = null;
    target.llDetail = null;
    target.tvSignature = null;
    target.tvLoveState = null;
    target.tvWork = null;
    target.tvEducation = null;
    target.tvAddress = null;
    target.tvCommentLabel = null;
    target.tvRegisterDate = null;
    target.tvId = null;
    target.rlSignature = null;
    target.rlLoveState = null;
    target.rlWork = null;
    target.rlEducation = null;
    target.rlAddress = null;
    target.rlCommentLabel = null;
    target.rlRegisterDate = null;
    target.rlId = null;
    target.tvInterestTitle = null;
    target.llInterest = null;
    target.mInterestSport = null;
    target.mInterestMusic = null;
    target.mInterestFood = null;
    target.mInterestMovie = null;
    target.mInterestBook = null;
    target.mInterestTravel = null;
    target.rlInterestSport = null;
    target.rlInterestMusic = null;
    target.rlInterestFood = null;
    target.rlInterestMovie = null;
    target.rlInterestBook = null;
    target.rlInterestTravel = null;
    target.friendContainer = null;
    target.friendLayout1 = null;
    target.friendIcon1 = null;
    target.friendText1 = null;
    target.friendLayout2 = null;
    target.friendIcon2 = null;
    target.friendText2 = null;
    target.liveRoot = null;
    target.liveDescribeTv = null;

    // Listeners are cleared here through the stored references, because the matching target fields
    // were just nulled. Without this step a late click could still call into the fragment through
    // the captured target.
    detail1View.setOnClickListener(null);
    detail1View = null;
    detail2View.setOnClickListener(null);
    detail2View = null;
    detail3View.setOnClickListener(null);
    detail3View = null;
    detail4View.setOnClickListener(null);
    detail4View = null;
    detail5View.setOnClickListener(null);
    detail5View = null;
    detail6View.setOnClickListener(null);
    detail6View = null;
    detail7View.setOnClickListener(null);
    detail7View = null;
    interest1View.setOnClickListener(null);
    interest1View = null;
    interest2View.setOnClickListener(null);
    interest2View = null;
    interest3View.setOnClickListener(null);
    interest3View = null;
    interest4View.setOnClickListener(null);
    interest4View = null;
    interest5View.setOnClickListener(null);
    interest5View = null;
    interest6View.setOnClickListener(null);
    interest6View = null;
    // The three like-layout views have no counterpart on the fragment, so these fields are the
    // only way to detach their listeners.
    likesView.setOnClickListener(null);
    likesView = null;
    followerView.setOnClickListener(null);
    followerView = null;
    favoritesView.setOnClickListener(null);
    favoritesView = null;

    // Set last so the already-cleared check in a later unbind call fires only after all cleanup
    // has run.
    this.target = null;
  }
}
