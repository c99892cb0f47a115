/*
 * Shows a full-screen, swipeable preview of the image messages in the session of the message
 * passed in the intent. onCreate reads that message and asks the NIM message service for the
 * session's image messages. When the result arrives, the callback reverses it, finds the opened
 * message by uuid and builds a fragment pager that starts on that page. A subscription on the
 * shared finish key on the event bus closes the screen, and onDestroy unregisters it with the same
 * key and observable. Custom animations run on entry and after finish.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.ProblematicViewPager;
import com.obvolio.radar.tv.util.EventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class IMImagePreActivity extends BaseActivity {
    @BindView(R.id.vp)
    ProblematicViewPager vp;

    /**
     * The opened message, read from the "obj" extra. Its session decides which images are fetched,
     * and its uuid decides the starting page.
     */
    private IMMessage message;
    private int currentIndex;
    /**
     * Filled by the query callback and handed by reference to the adapter, so the pager reads this
     * same list.
     */
    private List<IMMessage> messages = new ArrayList<>();
    private Observable<Object> finishSubscription;

    public static Intent createIntent(Context context, IMMessage message) {
        return new Intent(context, IMImagePreActivity.class)
                .putExtra("obj", message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.image_pre_in, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_image_pre);
        ButterKnife.bind(this);
        message = (IMMessage) getIntent().getSerializableExtra("obj");
        queryImages();
        finishSubscription = EventBus.getInstance().register("WATCH_LIVE_ACTIVITY_FINISH");
        finishSubscription.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                finish();
            }
        });
    }

    // Query all image messages of this session and show them in the pager
    private void queryImages() {
        // An empty message with the same session id and type serves as the query anchor. With the
        // limit at Integer.MAX_VALUE, the number of results is effectively uncapped.
        IMMessage anchor = MessageBuilder.createEmptyMessage(message.getSessionId(), message.getSessionType(), 0);
        NIMClient.getService(MsgService.class).queryMessageListByType(MsgTypeEnum.image, anchor, Integer.MAX_VALUE).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                loadMessages((List<IMMessage>) param);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {
            }

            private void loadMessages(List<IMMessage> datas) {
                messages.addAll(datas);
                // The list is reversed in place before the index search, so currentIndex refers to
                // positions in the reversed order that the pager shows.
                Collections.reverse(messages);
                findCurrentIndex();
                setupAdapter();
            }


        });
    }

    private void setupAdapter() {
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), messages);
        vp.setAdapter(adapter);
        vp.setCurrentItem(currentIndex, false);
    }

    /**
     * Takes the first uuid match. If nothing matches, currentIndex keeps its default 0 and the
     * pager opens on the first image. For example, with [A, B, C] after reversing and B opened,
     * currentIndex becomes 1.
     */
    private void findCurrentIndex() {
        for (int i = 0; i < messages.size(); i++) {
            IMMessage tempMessage = messages.get(i);
            if (isSameMessage(message, tempMessage)) {
                currentIndex = i;
                break;
            }
        }
    }

    protected boolean isSameMessage(IMMessage message, IMMessage tempMessage) {
        return message.getUuid().equals(tempMessage.getUuid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister("WATCH_LIVE_ACTIVITY_FINISH", finishSubscription);
    }

    public class ImagePagerAdapter extends FragmentPagerAdapter {
        private List<IMMessage> messages;

        public ImagePagerAdapter(FragmentManager fm, List<IMMessage> messages) {
            super(fm);
            this.messages = messages;
        }

        @Override
        public Fragment getItem(int position) {
            return ImagePreviewFragment.newInstance(messages.get(position));
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, R.anim.image_pre_out);
    }
}
