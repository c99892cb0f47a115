/*
 * Turns the IM search screen into a picker. Tapping a contact or group result shows a send
 * confirmation through ImUtil. On confirm, the screen returns the session id and session type to
 * its caller with RESULT_OK and closes. Results that are neither contacts nor groups are ignored.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obvolio.radar.tv.bean.im.ContactItem;
import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.bean.im.TeamItem;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class IMContactSelectSearchActivity extends IMSearchActivity {
    @Override
    public void onItemClick(View v, int p) {
        IMSearchItem item = adapter.getItem(p);
        if(item instanceof ContactItem) {
            openSession(SessionTypeEnum.P2P.getValue(), ((ContactItem) item).getNimUserInfo().getAccount());
        } else if(item instanceof TeamItem) {
            openSession(SessionTypeEnum.Team.getValue(), ((TeamItem) item).getTeam().getId());
        }
    }

    private void openSession(final int sessionType, final String sessionId) {
        ImUtil.showSendConfirm(this, sessionId, SessionTypeEnum.typeOfValue(sessionType), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("session_id", sessionId);
                // The type is passed as its int value. The caller can map it back with
                // SessionTypeEnum.typeOfValue, the same way openSession does for the dialog.
                intent.putExtra("session_type", sessionType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
