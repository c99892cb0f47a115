/*
 * Hosts the contacts page. It holds a toolbar with an avatar, search, chat and phone-contacts
 * buttons, a slide-in MeHomeFragment menu, and a ContactListFragment. That fragment is configured
 * by the ContactCallback built in initContactFragment. The phone-contacts button runs
 * requestContactsPermission. Once READ_CONTACTS is available, directly or later through
 * onRequestPermissionsResult, openFindMobileFriend starts. It opens FindMobileFriendActivity at
 * once, or first asks the server for the verification state and may route to VerifyPhoneActivity.
 * dispatchTouchEvent watches every gesture and closes the page on a wide leftward swipe.
 * attachFragments reuses a fragment already sitting in its container instead of adding a second
 * one.
 */
package com.obvolio.radar.tv.ui.activity.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.chat.ContactsPresent;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.common.fragment.BaseContactFragment;
import com.obvolio.radar.tv.present.uikit.contact.ContactCallback;
import com.obvolio.radar.tv.present.uikit.contact.ContactListFragment;
import com.obvolio.radar.tv.present.uikit.contact.core.model.ItemContext;
import com.obvolio.radar.tv.present.uikit.contact.core.viewholder.ContactViewHolder;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.present.uikit.contact.core.provider.ContactProvider;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;
import com.obvolio.radar.tv.ui.activity.im.FindMobileFriendActivity;
import com.obvolio.radar.tv.ui.activity.me.VerifyPhoneActivity;
import com.obvolio.radar.tv.ui.fragment.me.MeHomeFragment;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.UnreadManager;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity {
    private ContactListFragment contactListFragment;
    /**
     * Request code for the READ_CONTACTS request; onRequestPermissionsResult acts only on this
     * value.
     */
    static int PERMISSION_REQUEST_CODE = 100;
    /**
     * Down position recorded on ACTION_DOWN and compared on ACTION_UP to detect the closing swipe.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Created on the first avatar tap. While it is null the fragment is added; afterwards the same
     * instance is slid back in.
     */
    private MeHomeFragment menuFragment;
    public static void startContact(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as startContact, but the caller's request code is passed through so it gets a result.
     */
    public static void startContactForResult(Activity context, int code) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       // Entry animation; finish() supplies the matching exit animation.
       overridePendingTransition(R.anim.contact_slide_left_in, R.anim.contact_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        findViewById(R.id.iv_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContactsPermission(ContactActivity.this);
            }
        });
        findViewById(R.id.iv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        ImageView homeRedDot = (ImageView) findViewById(R.id.toolbar_home_red_dot);
        // The red dot is keyed per user. For uid "42" the flag is "tool_bar_red_dot_42", shown
        // until that flag is true.
        final String uid = PrefsUtil.getString(this, "uid");
        if (PrefsUtil.getBoolean(this, "tool_bar_red_dot_" + uid)) {
            homeRedDot.setVisibility(View.GONE);
        } else {
            homeRedDot.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.fl_toolbar).setBackgroundColor(getResources().getColor(R.color.contact_toolbar));
        findViewById(R.id.more).setVisibility(View.GONE);
        findViewById(R.id.left_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar posts the red-dot event and stores the flag, so later
                // creations of this page hide the dot for this uid.
                EventBus.getInstance().post("event_user_image_red_dot", true);
                PrefsUtil.putBoolean(ContactActivity.this, "tool_bar_red_dot_" + uid, true);
                if (menuFragment == null){
                    menuFragment = new MeHomeFragment();
                    // commitNowAllowingStateLoss runs the add synchronously, so setShown on the
                    // next line acts on a fragment that is already attached.
                    getSupportFragmentManager().beginTransaction().add(R.id.menu, menuFragment).commitNowAllowingStateLoss();
                    menuFragment.setShown(true);
                }else {
                    // Later taps reuse the existing menu, so the fragment is never added twice.
                    menuFragment.slideIn(null);
                }
            }
        });
        findViewById(com.obvolio.radar.tv.R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tapped view along with mode 2 to HomeSearchActivity.start.
                openSearch(ContactActivity.this,view);
            }
        });
        initEmptyState();
        initContactFragment();
        // The avatar is loaded only when a current user exists. Glide loads it through the
        // application context, caches it at every disk level, circle-crops it and applies no
        // animation, with a placeholder shown until it arrives.
        if (App.currentUser != null) {
            ImageView user_image = (ImageView) findViewById(R.id.left_icon);
            Glide.with(getApplication())
                    .load(App.currentUser.getUserimg())
                    .placeholder(R.drawable.bg_user_imge_circle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(getApplication())})
                    .dontAnimate()
                    .into(user_image);
        }
    }

    /**
     * Called before initContactFragment during onCreate; its body is empty.
     */
    private void initEmptyState() {
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Only the down position is stored here; the event itself still flows through the
            // final super call.
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float x = ev.getX();
                float y = ev.getY();
                // a leftward horizontal swipe wider than a fifth of the screen closes the page
                if (Math.abs(x - touchDownX) > Math.abs(y - touchDownY)
                        && Math.abs(x - touchDownX) > ScreenUtils.getScreenWidth(ContactActivity.this) / 5
                        && x < touchDownX){
                    // After finishing, the UP is sent down as a copied ACTION_CANCEL so child
                    // views drop their pending press instead of treating the swipe as a tap. The
                    // copy from obtain is recycled after dispatch. For example, on a 1080-wide
                    // screen the threshold is 216, so down at x=800 and up at x=500 with 40
                    // vertical movement closes the page.
                    finish();
                    MotionEvent newEvent = MotionEvent.obtain(ev);
                    newEvent.setAction(MotionEvent.ACTION_CANCEL);
                    boolean ret = super.dispatchTouchEvent(newEvent);
                    newEvent.recycle();
                    return ret;
                }
                break;
            default:
                break;
        }
        // Every event that is not a closing swipe is dispatched unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation applied right after super.finish(), as overridePendingTransition
        // requires.
        overridePendingTransition(R.anim.contact_out, R.anim.finish_left_out);
    }

    private static void openSearch(Context context,View view){
        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException follows.
        HomeSearchActivity.start((Activity) context,view, 2);
    }

    public static void openFindMobileFriend(final Context context){
        // A cached verify status of 1 skips the network call and opens FindMobileFriendActivity
        // straight away.
        if (ContactsPresent.getVerifyStatus(CurrentUser.getUid()) == 1) {
            context.startActivity(new Intent(context, FindMobileFriendActivity.class));
        } else {
            // Otherwise the verify info is fetched. The response is checked by
            // ResponseCheckTransformer, then SchedulerTransformer applies the schedulers, and
            // onNext picks the next page.
            ObvoLioApi.ApiFactory.getInstance().getVerifyInfo("getVerifyCodeInfo")
                    .compose(ResponseCheckTransformer.<VerifyInfo>create())
                    .compose(SchedulerTransformer.<VerifyInfo>create())
                    .subscribe(new AbstractSubscriber<VerifyInfo>() {
                        @Override
                        public void onNext(VerifyInfo verifyInfo) {
                            handleVerifyInfo(verifyInfo);
                        }

                        public void handleVerifyInfo(VerifyInfo verifyInfo) {
                            // A phoneStatus of 1 opens FindMobileFriendActivity; any other value
                            // opens VerifyPhoneActivity for the current uid.
                            if (verifyInfo.getData().getPhoneStatus() == 1) {
                                Intent it = new Intent(context, FindMobileFriendActivity.class);
                                context.startActivity(it);
                            } else {
                                Intent intent = VerifyPhoneActivity.createIntent(context, CurrentUser.getUid());
                                context.startActivity(intent);
                            }
                        }
                    });
        }
    }

    /**
     * Asks for READ_CONTACTS only when it is missing. The answer arrives in
     * onRequestPermissionsResult, which then continues the same flow.
     */
    private static void requestContactsPermission(Activity activity) {
        String[] permissions = new String[]{
                Manifest.permission.READ_CONTACTS};

        if (!hasContactsPermission(activity)) {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        } else {
            openFindMobileFriend(activity);
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the check counts as passed there.
     */
    private static boolean hasContactsPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < 23;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds only for this request code with a first result of granted. An empty
        // grantResults array, as when the request is interrupted, is ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFindMobileFriend(this);
        }
    }

    private void initContactFragment() {
        contactListFragment = new ContactListFragment();
        // The container id must be set before attaching, because attachFragments looks up an
        // existing fragment by that id.
        contactListFragment.setContainerId(R.id.contact_fragment);
        // The returned fragment may be one already in the container, so the field is reassigned
        // and the callback goes to the fragment actually shown.
        contactListFragment = (ContactListFragment) attachFragment(contactListFragment);
        contactListFragment.setCallback(new ContactCallback() {

            @Override
            public void onItemClick(View view, ContactItem2 item) {
                // Row clicks go to ContactFunctionItem.handleItemClick with this activity as
                // context, which that method casts to Activity.
                ContactFunctionItem.handleItemClick(getContext(), view, item);
            }

            @Override
            public Class<? extends ContactViewHolder<? extends ContactItem2>> getItemClass() {
                // 自定义Item的ViewHolder，可以更新Item使用的字段（比如显示消息提醒等）
                return ContactFunctionItem.ContactFunctionViewHolder.class;
            }

            @Override
            public List<ContactItem2> getItems() {
                // Builds a fresh list holding only GROUP_CHAT each time it is asked.
                return ContactFunctionItem.createDefaultItems();
            }
        });
    }

    /**
     * Gives the anonymous callbacks a plain way to reach this activity as a Context.
     */
    public Context getContext() {
        return this;
    }

    /**
     * Wraps one fragment in a list and returns whichever fragment ends up attached for its
     * container.
     */
    public BaseContactFragment attachFragment(BaseContactFragment fragment) {
        List<BaseContactFragment> fragments = new ArrayList<>(1);
        fragments.add(fragment);
        return attachFragments(fragments).get(0);
    }

    /**
     * All additions share one transaction. A fragment whose container is already occupied is
     * replaced in the returned list by the occupant, and only new fragments are added. The result
     * keeps the input order, and the transaction is committed only if at least one fragment was
     * added.
     */
    public List<BaseContactFragment> attachFragments(List<BaseContactFragment> fragments) {

        List<BaseContactFragment> attachFragments = new ArrayList<>(fragments.size());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        boolean isCommit = false;
        for (int i = 0; i < fragments.size(); i++) {
            BaseContactFragment fragment = fragments.get(i);
            int containerId = fragment.getContainerId();
            BaseContactFragment oldFragment = (BaseContactFragment) fragmentManager.findFragmentById(containerId);
            if (oldFragment == null) {
                transaction.add(containerId, fragment);
                attachFragments.add(i, fragment);
                isCommit = true;
            } else {
                attachFragments.add(i, oldFragment);
            }
        }

        if (isCommit) {
            try {
                // The commit allows state loss, and any exception it throws is caught, so the list
                // is still returned.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {

            }
        }

        return attachFragments;
    }

    /**
     * Fixed function rows at the top of the contact list. Behavior is chosen by identity
     * comparison against the two static instances, not by field values.
     */
    public static final class ContactFunctionItem extends ContactItem2 {

        static final ContactFunctionItem MOBILE_CONTACTS = new ContactFunctionItem();
        static final ContactFunctionItem GROUP_CHAT = new ContactFunctionItem();

        static List<ContactItem2> createDefaultItems() {
            List<ContactItem2> items = new ArrayList<>();
            items.add(ContactFunctionItem.GROUP_CHAT);
            return items;
        }

        /**
         * MOBILE_CONTACTS starts the permission flow and GROUP_CHAT opens TeamActivity with
         * TYPE_TEAMS. Any other item whose type is 4 opens search from its ll_search view. The
         * context must be an Activity because of the cast on the permission path.
         */
        static void handleItemClick(Context context, View view, ContactItem2 item) {
            // 点击处理
            if (item == MOBILE_CONTACTS) {
                requestContactsPermission((Activity) context);
            } else if (item == GROUP_CHAT) {
                TeamActivity.start(context, ContactProvider.TYPE_TEAMS);
            } else if (item.getType() == 4) {
                openSearch(context,view.findViewById(R.id.ll_search));
            }
        }

        @Override
        public int getType() {
            // These function items report type 0, so they never match the type-4 search branch in
            // handleItemClick.
            return 0;
        }

        @Override
        public String getLabel() {
            return null;
        }

        public static final class ContactFunctionViewHolder extends ContactViewHolder<ContactFunctionItem> {

            private ImageView iconView;
            private TextView nameText;
            private TextView unreadText;

            @Override
            public View createView(LayoutInflater layoutInflater) {
                // Inflated with no parent; the three child views are cached for bindData.
                View view = layoutInflater.inflate(R.layout.func_contacts_item, null);
                iconView = (ImageView) view.findViewById(R.id.img_head);
                nameText = (TextView) view.findViewById(R.id.tv_func_name);
                unreadText = (TextView) view.findViewById(R.id.tv_unread);
                return view;
            }

            @Override
            public void bindData(ItemContext itemContext, int i, ContactFunctionItem contactFunctionItem) {
                // MOBILE_CONTACTS gets its name, icon and unread badge; GROUP_CHAT gets only a
                // name and icon.
                if (contactFunctionItem == ContactFunctionItem.MOBILE_CONTACTS) {
                    nameText.setText("Mobile Contacts");
                    iconView.setImageResource(R.drawable.icon_friend_request);
                    setUnreadCount(UnreadManager.getInstance().getNewContactCount());
                } else if (contactFunctionItem == ContactFunctionItem.GROUP_CHAT) {
                    nameText.setText("Group Chat");
                    iconView.setImageResource(R.drawable.icon_group_chat);
                }

                // Every item other than MOBILE_CONTACTS gets FIT_XY scaling and a hidden badge,
                // which also clears a badge left on a recycled holder.
                if (contactFunctionItem != MOBILE_CONTACTS) {
                    iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    unreadText.setVisibility(View.GONE);
                }
            }

            public void setUnreadCount(int count) {
                // The badge shows only for a positive count on the row named "Mobile Contacts".
                // For example, count 3 shows "3" and ImUtil.setBadgeText then formats it, while
                // count 0 hides it.
                if (count > 0 && nameText.getText().toString().equals("Mobile Contacts")) {
                    unreadText.setVisibility(View.VISIBLE);
                    unreadText.setText(count + "");
                    ImUtil.setBadgeText(unreadText, count);
                } else {
                    unreadText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isEnableSwipeBack() {
        // Returns false to the base class's swipe-back hook; this page closes by swipe through its
        // own dispatchTouchEvent check.
        return false;
    }
}
