package com.obvolio.radar.tv.ui.fragment.im;

import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.ui.adapter.LiveMessageAdapter;
import com.obvolio.radar.tv.ui.adapter.MessageAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;

/**
 * The chat opened over a live room: the same conversation, drawn with the live room's backgrounds.
 */
public class LiveChatFragment extends ChatFragment {

    public static LiveChatFragment newInstance(String sessionId, int sessionType) {
        LiveChatFragment fragment = new LiveChatFragment();
        fragment.setArguments(arguments(sessionId, sessionType));
        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter<IMMessageWrap, MessageAdapter.BaseMessageHolder> createAdapter() {
        return new LiveMessageAdapter(getActivity());
    }
}
