/*
 * Reuses MessageAdapter's binding and then sets the send-time background, and the message
 * background of session and attachment notices, to live_message_time_bg.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;

import com.obvolio.radar.tv.R;

public class LiveMessageAdapter extends MessageAdapter {

    public LiveMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindMessage(BaseMessageHolder holder, int position) {
        // The base binding runs first, so these background settings come after it and take effect
        // last.
        super.bindMessage(holder, position);

        holder.sendTimeView.setBackgroundResource(R.drawable.live_message_time_bg);

        if (holder instanceof SessionNotifyHolder) {
            ((SessionNotifyHolder) holder).messageView.setBackgroundResource(R.drawable.live_message_time_bg);
        } else if (holder instanceof AttachmentNotifyHolder) {
            ((AttachmentNotifyHolder) holder).messageView.setBackgroundResource(R.drawable.live_message_time_bg);
        }
    }
}
