package com.obvolio.radar.tv.ui.fragment.im;

import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.adapter.MessageAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;

/**
 * A chat screen over IM messages: the message adapter, and what a presenter reports besides the
 * messages (a shared live stream that is on air or over, an expired login).
 */
public abstract class PresenterChatFragment extends BaseChatFragment<IMMessageWrap> {

    @Override
    protected BaseRecyclerAdapter<IMMessageWrap, MessageAdapter.BaseMessageHolder> createAdapter() {
        return new MessageAdapter(getActivity());
    }

    @Override
    public void showProgress(String uuid, int percent, int index) {
        scrollToLastItem();
    }

    /** The streamer of a shared stream is live: open the stream. */
    @Override
    public void showFeaturedItem(FeaturedItemInfo item) {
        if (getActivity() != null) {
            SdkLauncher.goPullStream(getActivity(), item);
        }
    }

    /** The shared stream is over: open the streamer's profile. */
    @Override
    public void showStreamInfo(String uid, LastStreamInfo lastInfo) {
        if (getActivity() != null) {
            startActivity(ViewProfileActivity.createUidIntent(getActivity(), uid));
        }
    }

    @Override
    public void onAuthError() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
