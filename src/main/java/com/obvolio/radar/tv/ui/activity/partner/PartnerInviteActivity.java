/*
 * Shows the user's partner invite code and lets them copy it, share it through a popup menu or
 * open the rules page. The code shown first comes from the "codeInfo" intent extra. showInvite
 * then replaces it and also sets inviteCode, which sharing needs. The help URL, share URL and user
 * name are read in onCreate and used by the click handlers. Copying goes through
 * ClipboardPresenter, and the tips use this activity's handler.
 */
package com.obvolio.radar.tv.ui.activity.partner;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.partner.PartnerInviteBean;
import com.obvolio.radar.tv.bean.partner.PartnerInviteResponse;
import com.obvolio.radar.tv.present.partner.ClipboardPresenter;
import com.obvolio.radar.tv.present.partner.PartnerInvitePresenter;
import com.obvolio.radar.tv.present.partner.view.PartnerInviteView;
import com.obvolio.radar.tv.service.bean.PartnerCodeInfo;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.ShareUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class PartnerInviteActivity extends BaseActivity implements View.OnClickListener, PartnerInviteView {
    private TextView codeText;
    private TextView copyCodeView;
    private TextView shareView;
    private TextView rulesView;

    private NavigationView navigationView;
    private PartnerInvitePresenter presenter;
    /**
     * Comes from the launching intent and is used only to set the first text of codeText.
     */
    private PartnerCodeInfo codeInfo;
    private ClipboardPresenter clipboardPresenter;
    /**
     * Set only by showInvite. Until then it is null, and the share button does nothing.
     */
    private String inviteCode;

    private String helpUrl;
    private String shareUrl;
    private String userName;

    /**
     * Created on the first call to showShareMenu and reused afterwards, so its item listeners are
     * set only once.
     */
    private PopupWindow sharePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_invite);
        findView();
        // bindViews must run before readIntent, because readIntent writes to codeText.
        bindViews();
        readIntent();

        clipboardPresenter = new ClipboardPresenter(this);
        presenter = new PartnerInvitePresenter(this);
        // The presenter is created and its subscriptions started after the views exist, so
        // showInvite can update codeText.
        presenter.initSubscriptions();

        helpUrl = PrefsUtil.getString(this, "partner_help_url");
        shareUrl = PrefsUtil.getString(this, "partner_share_url");
        // The share URL is passed to ShareUtil before any share action, so getShareLink and the
        // share methods can use it.
        ShareUtil.setShareUrl(shareUrl);

        // Uses the in-memory current user when there is one and falls back to the "user_name"
        // preference otherwise.
        userName = App.currentUser != null ? App.currentUser.getName() : PrefsUtil.getString(this, "user_name");
    }

    private void bindViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.partner_invite_members));

        codeText = (TextView) findViewById(R.id.tv_partner_invite_code);
        copyCodeView = (TextView) findViewById(R.id.tv_partner_invite_copy_code);
        shareView = (TextView) findViewById(R.id.tv_partner_invite_share);
        rulesView = (TextView) findViewById(R.id.tv_partner_invite_rules);

        copyCodeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        rulesView.setOnClickListener(this);
    }

    private void readIntent() {
        codeInfo = (PartnerCodeInfo) getIntent().getSerializableExtra("codeInfo");
        if (codeInfo != null) {
            codeText.setText(codeInfo.getCode());
        }
    }

    @Override
    public void showInvite(PartnerInviteResponse inviteResponse) {
        // The code text and inviteCode are updated only for a successful response that has invite
        // info; otherwise the code from the intent stays on screen.
        if (inviteResponse.isSuccessful()) {
            PartnerInviteBean partnerInviteBean = inviteResponse.getData();
            PartnerInviteBean.PartnerInviteInfo inviteInfo = partnerInviteBean.getPartnerInviteInfo();
            if (inviteInfo != null) {
                inviteCode = inviteInfo.getCode();
                codeText.setText(inviteCode);
            }
        }
    }

    /**
     * Errors are ignored, so a failed request leaves inviteCode unset and sharing stays off.
     */
    @Override
    public void showError(Throwable error, String message) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_partner_invite_copy_code:
                // Copies whatever codeText shows, which can be the intent code even before
                // showInvite has run.
                String code = codeText.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    clipboardPresenter.copyText(code);
                    showTips(getString(R.string.partner_invite_copied), handler);
                }
                break;
            case R.id.tv_partner_invite_share:
                if (!TextUtils.isEmpty(inviteCode)) {
                    showShareMenu();
                }
                break;
            case R.id.tv_partner_invite_rules:
                // The rules page opens in H5Activity only when a help URL is stored in
                // preferences.
                if (!TextUtils.isEmpty(helpUrl)) {
                    H5Activity.start(this, 1, getString(R.string.title_help), helpUrl);
                }
                break;
        }
    }

    /**
     * Builds the popup on the first call and shows it at the bottom of the window each time it is
     * called.
     */
    public void showShareMenu() {
        if (sharePopup == null) {
            sharePopup = new PopupWindow(this);

            LayoutInflater inflater = LayoutInflater.from(this);
            View popupView = inflater.inflate(R.layout.partner_invite_share_dialog, null);
            sharePopup.setContentView(popupView);
            sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            sharePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A focusable popup with a background drawable, here fully transparent, can be
            // dismissed by touching outside or pressing back.
            sharePopup.setFocusable(true);
            sharePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            sharePopup.setAnimationStyle(R.style.myDialogAnimation);

            TextView fbShare = (TextView)popupView.findViewById(R.id.partner_share_facebook);
            TextView twitterShare = (TextView)popupView.findViewById(R.id.partner_share_twitter);
            TextView smsShare = (TextView)popupView.findViewById(R.id.partner_share_sms);
            TextView emailShare = (TextView)popupView.findViewById(R.id.partner_share_email);
            TextView whatsAppShare = (TextView)popupView.findViewById(R.id.partner_share_whatsapp);
            TextView messengerShare = (TextView)popupView.findViewById(R.id.partner_share_messenger);
            TextView skypeShare = (TextView)popupView.findViewById(R.id.partner_share_skype);
            TextView copyLinkShare = (TextView)popupView.findViewById(R.id.partner_share_copy_link);

            // One listener serves all eight share items; it chooses the action by view id and
            // passes the same user name and invite code to ShareUtil.
            View.OnClickListener itemClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.partner_share_facebook:
                            ShareUtil.shareToFacebook(PartnerInviteActivity.this, userName, inviteCode);
                            break;
                        case R.id.partner_share_twitter:
                            ShareUtil.shareToTwitter(PartnerInviteActivity.this, userName, inviteCode);
                            break;
                        case R.id.partner_share_sms:
                            ShareUtil.shareBySms(PartnerInviteActivity.this, userName, inviteCode);
                            break;
                        case R.id.partner_share_email:
                            ShareUtil.shareByEmail(PartnerInviteActivity.this, userName, inviteCode);
                            break;
                        case R.id.partner_share_whatsapp:
                            ShareUtil.shareToApp(1, PartnerInviteActivity.this, userName, inviteCode);
                            break;
                        case R.id.partner_share_messenger:
                            ShareUtil.shareToApp(2, PartnerInviteActivity.this, userName, inviteCode);
                            break;
                        case R.id.partner_share_skype:
                            ShareUtil.shareToApp(3, PartnerInviteActivity.this, userName, inviteCode);
                            break;
                        // Copies the link from ShareUtil instead of the code, then shows the same
                        // "copied" tip as the copy button.
                        case R.id.partner_share_copy_link:
                            String url = ShareUtil.getShareLink();
                            clipboardPresenter.copyText(url);
                            showTips(getString(R.string.partner_invite_copied), handler);
                            break;
                    }

                    // The popup is dismissed after any item is tapped, once that item's action has
                    // run.
                    if (sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                }
            };

            fbShare.setOnClickListener(itemClick);
            twitterShare.setOnClickListener(itemClick);
            smsShare.setOnClickListener(itemClick);
            emailShare.setOnClickListener(itemClick);
            whatsAppShare.setOnClickListener(itemClick);
            messengerShare.setOnClickListener(itemClick);
            skypeShare.setOnClickListener(itemClick);
            copyLinkShare.setOnClickListener(itemClick);
        }
        sharePopup.showAtLocation(shareView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Passes every message straight to BaseHandler. It is the handler given to showTips.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
