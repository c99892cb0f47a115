/*
 * Wraps an IMMessage as a search result of type MSG, so message hits share the IMSearchItem list
 * with contacts and teams.
 */
package com.obvolio.radar.tv.bean.im;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgItem extends IMSearchItem {

    private IMMessage mIMMessage;

    public MsgItem(IMMessage item) {
        mIMMessage = item;
    }

    @Override
    public int getType() {
        return ItemTypes.MSG;
    }

    public IMMessage getIMMessage() {
        return mIMMessage;
    }

}
