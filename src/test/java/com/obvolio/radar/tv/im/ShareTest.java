package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.im.ImTestSupport.phoneOf;
import static com.obvolio.radar.tv.im.ImTestSupport.signIn;
import static com.obvolio.radar.tv.im.ImTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.MessageTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** J37: a live stream shared into a conversation arrives as a share card the other side can open. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharedStreamArrivesAsShareCard() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account ann = signIn(server, "Ann");
        StandInState.Account bob = user(server, "Bob");
        NIMClient.Client bobPhone = phoneOf(bob);

        ImUtil.shareLiveStream(bob.uid, SessionTypeEnum.P2P, "777", "Streamer", "live now", "", false);

        List<RecentContact> bobs = bobPhone.getService(MsgService.class).queryRecentContactsBlock();
        assertEquals(ann.uid, bobs.get(0).getContactId());
        IMMessage got = bobPhone.getService(MsgService.class)
                .queryMessageListByUuidBlock(Collections.singletonList(bobs.get(0).getRecentMessageId())).get(0);
        assertTrue(got.getAttachment() instanceof LiveShareAttachment);
        assertEquals(11, MessageTypes.getMessageType(got));
    }
}
