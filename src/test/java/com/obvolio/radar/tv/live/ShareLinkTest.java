package com.obvolio.radar.tv.live;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.present.share.ShareImagePresenter;
import com.obvolio.radar.tv.present.share.ShareView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J49: sharing a streamer's room by "copy link" puts the room's share link on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    @Test
    public void copyLinkSharesTheRoom() {
        App.currentUser = new UserInfoBean();
        App.currentUser.setUid("ben");
        UserInfoBean streamer = new UserInfoBean();
        streamer.setUid("anna");
        streamer.setName("anna");

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareImagePresenter(screen, new ShareView() {
            public void showShareResult(int type) {
            }

            public void showMessage(String s) {
            }

            public void showShareError(Throwable e) {
            }

            public void onAuthError() {
            }
        }).share(screen, streamer, "", 7, false);

        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        App.currentUser = null;
        assertTrue(link, link.contains("aid=anna&uid=ben"));
    }
}
