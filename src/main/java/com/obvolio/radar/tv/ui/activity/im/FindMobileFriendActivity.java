/*
 * Shows the signed-in user's phone contacts as matched by the server, and lets the user send an
 * SMS invite, follow a contact, or open a profile. onCreate builds the list and a ContactsPresent
 * that gets this activity as its MobileContactView, then starts the presenter's subscriptions. The
 * presenter drives the screen through the view callbacks: showMobileContacts, showContactsEmpty,
 * setLoading and loadPhoneContacts. loadPhoneContacts checks READ_CONTACTS and either loads at
 * once or asks for the permission and loads once it is granted. The adapter's ServerMobileContact
 * objects are shared state, and a successful follow changes them in place.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.im.ServerMobileContact;
import com.obvolio.radar.tv.present.chat.ContactsPresent;
import com.obvolio.radar.tv.present.im.search.MobileContactView;
import com.obvolio.radar.tv.present.share.ShareImagePresenter;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.me.AccountSettingActivity;
import com.obvolio.radar.tv.ui.adapter.MobileContactAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;

import java.util.List;

public class FindMobileFriendActivity extends BaseNavActivity implements MobileContactView, OnItemClickListener {

    @BindView(R.id.x_recycler_view)
    XRecyclerView xRecyclerView;

    @BindView(R.id.iv_loading)
    ImageView ivLoading;

    private ContactsPresent presenter;
    private MobileContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills xRecyclerView and ivLoading, which are used just below, so it must stay ahead of
        // any use of them.
        ButterKnife.bind(this);

        showTitle("Mobile Contacts");

        adapter = new MobileContactAdapter(this);

        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setFooterState(3);
        // Item taps come back to onItemClick along with the child view that was tapped, and that
        // view picks the action.
        adapter.setOnItemClickListener(this);

        xRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.spacing_medium_bt, R.dimen.o_margin)
                .colorResId(R.color.conm_div_color)
                .sizeResId(R.dimen.divider_height)
                .build());

        // Created before handleIntent below, which calls into it straight away.
        presenter = new ContactsPresent(this, this, CurrentUser.getUid());

        handleIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent sent to an already running screen restarts the presenter's subscriptions,
        // just as the first launch does.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        presenter.initSubscriptions();
    }

    private void requestContactsPermission() {
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        if (!hasContactsPermission()) {
            // Request code 100 is matched in onRequestPermissionsResult, which starts the load
            // only on a grant; a denial leaves the list as it is.
            ActivityCompat.requestPermissions(this, permissions, 100);
        } else {
            // The permission is already held, so this makes the same call the grant path makes.
            presenter.loadMobileContacts(false);
        }
    }

    private boolean hasContactsPermission() {
        // Below API 23 (Android 6.0) there are no runtime permissions, so the check passes
        // whatever checkSelfPermission returns.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < 23;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_contacts;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.detach();
    }

    @Override
    public void showMobileContacts(List<ServerMobileContact> contacts) {
        // Replaces the whole list and redraws every row.
        adapter.setItems(contacts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showContactsEmpty() {
        // OK opens account settings with request code 101, and onActivityResult restarts the
        // subscriptions on return whatever the result code. Cancel only closes the dialog.
        DialogUtil.showTwoButtonDialog(this, null, "Please verify your mobile number so you can find friends and protect your Glimmo account. To ensure security, this can not be changed once verified.", getString(R.string.ok), (dialog, which) -> {
            final Intent intent = AccountSettingActivity.newIntent(this, CurrentUser.getUid());
            startActivityForResult(intent, 101);
        }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    @Override
    public void setLoading(boolean status) {
        ivLoading.setVisibility(status ? View.VISIBLE : View.GONE);

        // The image view's drawable must be an AnimationDrawable; any other drawable makes this
        // cast throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();

        if (status) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
    }

    /**
     * Contacts are only read after the server's matches have come back: check the permission
     * first, then load.
     */
    @Override
    public void loadPhoneContacts() {
        requestContactsPermission();
    }

    private void sendSmsInvite(String phoneNumber, String message) {
        try {

            // An smsto: URI with ACTION_SENDTO opens an SMS app addressed to this number.
            Uri uri = Uri.parse("smsto:" + phoneNumber);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            // The body is the message, a space, then the share link with the current uid put in
            // place of %s. For uid 42 it ends in "?ct=share&ac=dl&uid=42&type=4" after the share
            // base URL.
            it.putExtra("sms_body", message + " " + String.format(ShareImagePresenter.getShareBaseUrl() + "?ct=share&ac=dl&uid=%s&type=4",
                    CurrentUser.getUid()));
            // If no app can handle SENDTO, this throws, and the catch below shows a dialog instead
            // of crashing.
            startActivity(it);

        } catch (Exception e) {
            DialogUtil.showConfirmDialog(this, null, "This device does not support SMS. Please change to another device and try again.", getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    @Override
    public void onItemClick(View childView, int position) {
        final ServerMobileContact contact = (ServerMobileContact) adapter.getItem(position);

        if (childView.getId() == R.id.tv_invite) {
            sendSmsInvite(contact.getNumber(), "Stop what you’re doing and check me out on Glimmo! Thank me later :）");
        } else if (childView.getId() == R.id.iv_follow) {
            // A contact already marked "following" gets no second follow request.
            if (!contact.getType().equals("following")) {
                RelationshipUtil.follow2(contact.getUid(), new RelationshipUtil.ResultCallback2<RelationResponse>() {
                    @Override
                    public void onSuccess2(RelationResponse relationInfo) {
                        if (relationInfo.isSuccessful()) {
                            // The contact is changed in place so the follow button redraws as
                            // following. A failed or unsuccessful response leaves it unchanged.
                            contact.setType("following");

                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {

                    }
                });
            }
        } else if (childView.getId() == R.id.tv_name
                || childView.getId() == R.id.iv_avatar) {
            // Name and avatar taps open a profile only for "follow" or "following" contacts; for
            // any other type the tap does nothing.
            if ("follow".equals(contact.getType())
                    || "following".equals(contact.getType()))
                startActivity(ViewProfileActivity.createProfileIntent(this, contact.getUid()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the account settings screen opened from the empty-contacts dialog, and on return
        // the whole load starts again.
        if (requestCode == 101) {
            presenter.initSubscriptions();
        } else if (requestCode == 102) {
            if (hasContactsPermission()) {

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // grantResults can be empty when the request is cancelled. Index 0 is READ_CONTACTS,
            // the only permission asked for.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.loadMobileContacts(false);
            }
        }
    }

}
