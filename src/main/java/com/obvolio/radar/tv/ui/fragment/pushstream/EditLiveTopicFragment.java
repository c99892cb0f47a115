/*
 * Lets the user type a stream topic with hashtag suggestions, pick a share target and start, then
 * passes every accepted click to the registered EditTopicActionListener. A text watcher added in
 * registerListeners opens the suggestion list when a '#' is typed at the end of the text. While
 * isHashTagActive is set, it forwards each later edit to HashTagPresenter, and it cuts the text to
 * 32 characters. The presenter answers through showHashTags and showMatchedHashTags, and a tapped
 * suggestion goes back to it for insertion. The handler is made in onCreate, the presenter in
 * onViewCreated and the widgets in onActivityCreated, so setStartEnabled, scrollToBottom and the
 * click handlers depend on those steps having run.
 */
package com.obvolio.radar.tv.ui.fragment.pushstream;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.keyboard.SystemUtils;
import com.obvolio.radar.tv.present.live.HashTagPresenter;
import com.obvolio.radar.tv.present.live.view.HashTagView;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.service.share.ShareWayListener;
import com.obvolio.radar.tv.ui.activity.search.FriendSearchPresenter;
import com.obvolio.radar.tv.ui.adapter.StreamHashTagAdapter;
import com.obvolio.radar.tv.ui.view.LeftIconRightTextView;
import com.obvolio.radar.tv.ui.view.PushAndplayerActionItem;
import com.obvolio.radar.tv.ui.view.ShareButton;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.SoftKeyboardWatcher;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class EditLiveTopicFragment
extends Fragment
implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, HashTagView, ShareWayListener, OnItemClickListener, SoftKeyboardWatcher.SoftKeyboardCallback {

    private EditText startEditText;
    private LeftIconRightTextView localText;
    private TextView startButton;
    private ImageView backButton;
    private ProgressBar progressBar;
    private RecyclerView hashTagList;
    private PushAndplayerActionItem filterItem, switchCameraItem;
    /**
     * Latest topic. It is set to the raw text after every edit and to the trimmed text when a
     * start button is clicked; getTopic returns it, and it is null until either happens.
     */
    private String topicText;
    private ShareButton shareButton;
    private EditTopicActionListener actionListener;
    private ScrollView scrollView;
    private StreamHashTagAdapter hashTagAdapter;
    private View navigationLayout, tipsView;
    /**
     * True while edits are forwarded to the presenter for matching. It is set when a '#' is typed
     * at the end, and cleared when that trailing '#' is deleted or a suggestion is inserted.
     */
    boolean isHashTagActive;
    HashTagPresenter presenter;
    private Handler handler;
    private Runnable scrollRunnable, hideTipsRunnable;
    //防止快速点击
    private static final long MIN_CLICK_DELAY_TIME = 600;
    /**
     * Static, so the 600 ms click window is shared by every instance of this fragment in the
     * process; it starts at 0, so the first click passes.
     */
    private static long lastClickTime = 0;

    public EditLiveTopicFragment() {
    }

    public void setActionListener(EditTopicActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, because scrollToBottom posts to it.
        handler = new Handler();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_live_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.scrollView);

        hashTagList = view.findViewById(R.id.rv_hash_tag);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        hashTagList.setLayoutManager(manager);
        hashTagAdapter = new StreamHashTagAdapter(getActivity());
        hashTagAdapter.setOnItemClickListener(this);
        hashTagList.setAdapter(hashTagAdapter);

        RecyclerView.ItemDecoration decoration = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
        .color(getResources().getColor(R.color.hash_tag_div))
        .sizeResId(R.dimen.divider_height)
        .build();
        hashTagList.addItemDecoration(decoration);
        // Created with the views and detached in onDestroyView, so each view lifetime gets its own
        // presenter.
        presenter = new HashTagPresenter(this);
        presenter.initSubscriptions();
        tipsView = getView().findViewById(R.id.edit_topic_tips);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.stream_description_container).setOnClickListener(this);
        backButton = getView().findViewById(R.id.back);
        switchCameraItem = (PushAndplayerActionItem) getView().findViewById(R.id.switch_camera);
        filterItem = (PushAndplayerActionItem) getView().findViewById(R.id.filter);
        startButton = getView().findViewById(R.id.stream_begin);
        progressBar = getView().findViewById(R.id.progress_bar);
        startEditText = getView().findViewById(R.id.et_stream_start);
        startEditText.setOnClickListener(this);
        startEditText.setOnFocusChangeListener(this);
        localText = getView().findViewById(R.id.fragment_edit_local);
        // The location row shows a placeholder when either coarse or fine location is granted.
        // Otherwise it is made invisible, which keeps its space, until showLocation fills in a
        // city.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
            localText.setIcon(R.drawable.icon_feature_item_location);
            localText.setText(R.string.locating);
        } else {
            localText.setVisibility(View.INVISIBLE);
        }

        // The switch-camera item gets one icon for every state, while the filter item starts on
        // its open icon.
        setItemIcons(switchCameraItem,
            R.drawable.icon_camera,
            R.drawable.icon_camera,
            R.drawable.icon_camera);

        setItemIcons(filterItem,
            R.drawable.icon_filter_open,
            R.drawable.icon_filter_close,
            R.drawable.icon_filter_open);

        registerListeners();

        shareButton = getView().findViewById(R.id.share);
        shareButton.setChangeIcon(true);
        // Share targets are registered under keys 1, 2, 3 and 0; onShareWaySelected reads the
        // choice back with getSelectePlateform rather than using the callback's position.
        shareButton.addShareItem(1, R.drawable.share_facebook_normal);
        shareButton.addShareItem(2, R.drawable.share_twitter_normal);
        shareButton.addShareItem(3, R.drawable.share_instagram_normal);
        shareButton.addShareItem(0, R.drawable.icon_ls_gray);
        shareButton.setOnShareItemClickListener(this);

        // This button bypasses onClick, so it is neither throttled nor reported to actionListener.
        getView().findViewById(R.id.iv_go_flow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        getView().findViewById(R.id.iv_go_live).setOnClickListener(this);
        navigationLayout = getView().findViewById(R.id.navigation_layout);

        // Keyboard callbacks stay registered until setStartEnabled(true) or onDestroy unregisters
        // them.
        SoftKeyboardWatcher.register(getActivity(), this);
    }

    @Override
    public void onShareWaySelected(int position, boolean isInObvolioProfile) {
        // The host activity must be a FriendSearchPresenter, or the cast below throws
        // ClassCastException.
        LogUtil.debug("debug_log", "EditLiveTopicFragment-->share position=" + position);
        ((FriendSearchPresenter) getActivity()).onImageSourceSelected(shareButton.getSelectePlateform());
        hideTips();
    }

    public void openImChat(View view) {
            SystemUtils.hideSoftInput(getActivity());
    }

    private void setItemIcons(PushAndplayerActionItem item, int openId, int closeId, int currentId) {
        item.setResOpen(openId);
        item.setResClose(closeId);
        item.setCurrentres(currentId);
    }

    private void registerListeners() {
        startButton.setOnClickListener(this);
        filterItem.setOnClickListener(this);
        switchCameraItem.setOnClickListener(this);
        backButton.setOnClickListener(this);
        startEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.debug("beforeTextChanged", start + ":" + count + ":" + after);
                // Detects deleting a trailing '#'. after == 0 means nothing replaces the removed
                // range, and start == length - count means that range ends at the end of the text.
                // For "hi #" (length 4) losing one char, start 3 equals 4 - 1 and the last char is
                // '#', so the list closes.
                if (after == 0 && start == s.length() - count && !TextUtils.isEmpty(s) &&
                    "#".equals(String.valueOf(s.charAt(s.length() - 1)))) {
                    hashTagList.setVisibility(View.GONE);
                    isHashTagActive = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.debug("onTextChanged", start + ":" + before + ":" + count);
                // Opens suggestions when exactly one character was inserted with nothing replaced,
                // that character is '#', and the text now ends in '#'. Typing '#' after "hi" gives
                // start 2, count 1 and length 3, and both checks see '#'.
                if (before == 0 && !TextUtils.isEmpty(s) && count == 1 && start - before < s.length() &&
                    "#".equals(String.valueOf(s.charAt(start - before))) &&
                    "#".equals(String.valueOf(s.charAt(s.length() - 1)))) {
                    showHashTagList();
                    isHashTagActive = true;
                }
                // Once matching is active, every later edit goes to the presenter, including the
                // one that opened the list.
                if (isHashTagActive) {
                    presenter.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored before truncation. Deleting from the Editable runs the watchers again,
                // and that nested pass stores the shortened text. A 40-character entry loses
                // indices 32 to 39.
                topicText = s.toString();
                if (topicText.length() > 32) {
                    s.delete(32, topicText.length());
                }
            }
        });
    }

    private void showHashTagList() {
        hashTagList.setVisibility(View.VISIBLE);
        scrollToBottom();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // A refused click does nothing at all: no tip hiding, no local handling and no call to
        // actionListener.
        if (isClickAllowed()) {
            hideTips();
            switch (v.getId()) {
                // Both start buttons share this branch, so the topic is trimmed and the keyboard
                // hidden before the listener sees the click.
                case R.id.iv_go_live:
                case R.id.stream_begin:
                    topicText = startEditText.getText().toString().trim();
                    openImChat(startEditText);
                    break;
                case R.id.filter:
                    filterItem.toggle();
                    break;
                case R.id.et_stream_start:
                    scrollToBottom();
                    break;
            }
            // Runs after the local handling for every allowed click, including ids with no case
            // here, such as the camera switch and back buttons.
            if (actionListener != null) {
                actionListener.onAction(v);
            }
        }
    }

    private void hideTips() {
        // INVISIBLE rather than GONE, so the tips keep their space in the layout.
        if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
            tipsView.setVisibility(View.INVISIBLE);
        }
    }

    private void scrollToBottom() {
        // Any pending scroll is cancelled first, so calls less than 300 ms apart produce a single
        // scroll, 300 ms after the last call.
        if (scrollRunnable != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        };
        handler.postDelayed(scrollRunnable, 300);
    }

    /**
     * Receives the clicked view, whose id tells which control was used.
     */
    public interface EditTopicActionListener {
        public void onAction(View view);
    }

    /**
     * Needs the widgets bound in onActivityCreated. Enabling hides the progress bar and stops
     * keyboard callbacks; disabling shows the progress bar and leaves the callbacks registered.
     */
    public void setStartEnabled(boolean isEnabled) {
        startButton.setEnabled(isEnabled);
        if (isEnabled) {
            progressBar.setVisibility(View.GONE);
            SoftKeyboardWatcher.unregister(this);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public String getTopic() {
        return topicText;
    }

    /**
     * The null checks let this run before the views are bound or with no location; in either case
     * nothing changes.
     */
    public void showLocation(LocationInfo locationInfo) {
        if (locationInfo != null && localText != null) {
            localText.setVisibility(View.VISIBLE);
            localText.setText(locationInfo.getCity());
        }
    }

    /**
     * GONE, unlike the INVISIBLE used when permission is missing, also frees the row's space.
     */
    public void hideLocation() {
        if (localText != null) {
            localText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollToBottom();
        }
    }

    @Override
    public void showHashTags(List<String> tags) {
        // An empty result hides the list without touching the adapter. Otherwise the items are
        // replaced, the list is scrolled back to its first entry and then shown.
        if (tags.size() == 0) {
            hashTagList.setVisibility(View.GONE);
        } else {
            hashTagAdapter.setItems(tags);
            hashTagAdapter.notifyDataSetChanged();
            hashTagList.scrollToPosition(0);
            showHashTagList();
        }
    }

    @Override
    public void showMatchedHashTags(List<String> tags) {
        hashTagAdapter.setItems(tags);
        hashTagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAuthError() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // The presenter inserts the tag into the text field. Only when it reports success are the
        // list closed and matching stopped, so a failed insert leaves the suggestions open.
        String tag = (String) hashTagAdapter.getItem(position);
        if (presenter.insertHashTag(startEditText, tag)) {
            hashTagList.setVisibility(View.GONE);
            isHashTagActive = false;
        }
    }

    @Override
    public void onToggleSoftKeyboard(boolean isOpen) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the presenter created in onViewCreated.
        presenter.detach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hideTipsRunnable != null) {
            handler.removeCallbacks(hideTipsRunnable);
        }
        LogUtil.info("debug_log", "EditLiveTopicFragment-->onDestory()");
        SoftKeyboardWatcher.unregister(this);
    }

    /**
     * Updates lastClickTime even when it refuses a click, so steady tapping keeps being refused.
     * Clicks at 0, 500 and 1000 ms give allowed, then refused (500 < 600), then refused again (500
     * since the previous tap).
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean isAllow = (currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME;
        lastClickTime = currentTime;
        return isAllow;
    }
}
