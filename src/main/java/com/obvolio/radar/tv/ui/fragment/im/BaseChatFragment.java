/*
 * Runs a chat screen: a message list with a load-more header, a text input with a send button, an
 * emotion panel and an extension panel for camera and album images. onViewCreated binds the views,
 * builds the list from the subclass's adapter, creates the subclass's ChatPresent, loads history
 * and subscribes to emotion events. The presenter then drives the list through the FeaturedView
 * callbacks, while clicks send text, images, refresh and jump requests back to it; the indexes it
 * passes are adapter indexes, shifted by the header count wherever a RecyclerView position is
 * needed. Activity results for request codes 101, 30 and 5000 deliver a camera photo, album picks
 * and a chosen group mention.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.Emotion;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.flow.compose.MentionHighlighter;
import com.obvolio.radar.tv.im.keyboard.SystemUtils;
import com.obvolio.radar.tv.present.chat.ChatPresent;
import com.obvolio.radar.tv.present.im.search.FeaturedView;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.group.GroupMentionSelectActivity;
import com.obvolio.radar.tv.ui.adapter.MessageAdapter;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.LoadMoreView;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.widget.SelectionEditText;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelector;
import rx.Observable;
import rx.functions.Action1;

/**
 * createAdapter runs inside initViews, before createPresenter assigns chatPresenter, so an adapter
 * cannot use the presenter while it is being built.
 */
public abstract class BaseChatFragment<E> extends BaseFragment implements TextWatcher,
		View.OnClickListener, FeaturedView<E>,
		ChatActivity.BackHandler, OnItemClickListener {


	protected RecyclerView recyclerView;
	protected BaseRecyclerAdapter<E, MessageAdapter.BaseMessageHolder> adapter;
	/**
	 * Wraps adapter and puts loadMoreView ahead of the messages, so adapter index i is
	 * RecyclerView position i + getHeaderCount().
	 */
	protected HeaderRecyclerAdapter headerAdapter;
	protected LoadMoreView loadMoreView;

	ImageView emotionButton;
	ImageView addButton;
	TextView sendButton;
	FrameLayout extContainer;
	@BindView(R.id.iv_photo)
	ImageView ivPhoto;
	SelectionEditText inputEdit;
	ChatPresent chatPresenter;
	@BindView(R.id.ll_ext)
	View viewExt;
	@BindView(R.id.tv_unread_count)
	TextView tvUnreadCount;
	@BindView(R.id.tv_new_count)
	TextView tvNewMessageCount;
	protected LinearLayoutManager layoutManager;
	//Camera path
	private String cameraImagePath;
	/**
	 * 表情
	 */
	Observable<Emotion> emotionSubscription;
	Observable<Object> emotionDeleteSubscription;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before initViews, which sets click listeners on ivPhoto, tvUnreadCount and
		// tvNewMessageCount, the fields bound here.
		ButterKnife.bind(this, view);
		initViews(view);
		requestStoragePermissions();
		getArguments().getString("session_id");
		chatPresenter = createPresenter();//新建一个消息处理类

		//加载表情fragment
		getChildFragmentManager().beginTransaction().replace(R.id.fl_ext, new EmotionFragment()).commit();

		chatPresenter.initSubscriptions();
		chatPresenter.loadHistory();

		// Objects arriving on the first channel are cast to Emotion and their key is inserted at
		// the cursor, so anything else posted there throws ClassCastException; any event on the
		// second channel deletes one character.
		emotionSubscription = EventBus.getInstance().register("on_emotion_click");
		emotionDeleteSubscription = EventBus.getInstance().register("on_emotion_delete_click");

		emotionSubscription.subscribe(new Action1<Object>() {
			@Override public void call(Object o) {
				onEmotionClick((Emotion) o);
			}

			public void onEmotionClick(Emotion emotion) {
				insertEmotion(emotion);
			}
		});
		emotionDeleteSubscription.subscribe(new Action1<Object>() {
			@Override public void call(Object o) {
				deleteLastCharacter();
			}
		});

		// Mention highlighting is attached only for Team sessions; other session types get a plain
		// input.
		if(SessionTypeEnum.typeOfValue(getArguments().getInt("type"))== SessionTypeEnum.Team){
			new MentionHighlighter(inputEdit, Integer.MAX_VALUE, new MentionHighlighter.ActionRule() {
				@Override
				public int foregroundColorOf(String tag, String mention) {
					// Zero means not yet resolved; each color is looked up once and then reused
					// for every mention.
					if (foregroundColor == 0) {
						foregroundColor = getResources().getColor(R.color.text_70);
					}
					return foregroundColor;
				}

				@Override
				public int backgroundColorOf(String t, String m) {
					if (backgroundColor == 0) {
						backgroundColor = Color.parseColor("#ebebeb");
					}
					return backgroundColor;
				}

				private ArrayList<String> tags;

				@Override
				public List<String> getTags() {
					if (tags == null) {
						tags = new ArrayList<>(1);
						tags.add("@");

					}
					return tags;
				}

				private Pattern pattern;

				@Override public Pattern getPattern() {
					if (pattern == null) {
						// Matches "@" followed by one or more characters that are not whitespace,
						// "@" or "#", and only when whitespace follows; in "hi @bob there" it
						// finds "@bob", while "@bob" at the very end of the text has no match
						// until a space is typed.
						pattern = Pattern.compile("()(@[\\S&&[^@#]]+?(?=\\s+?))");
					}
					return pattern;
				}

				@Override
				public boolean isKnownTag(String s /*tag*/, String m /*mention*/) {
					// A match is highlighted only when the tag is "@" and the presenter recognises
					// the mention text as a mention name.
					return TextUtils.equals("@", s) && chatPresenter.isMentionName(m);
				}

				@Override
				public void onTagChosen(String tag) {
					if (TextUtils.equals("@", tag)) {
						Intent intent = GroupMentionSelectActivity.createIntent(getActivity(), getArguments().getString("session_id"));
						// Request 5000 is answered in onActivityResult, which inserts the chosen
						// member's name at the cursor.
						startActivityForResult(intent, 5000);
					}
				}

				private int foregroundColor = 0;
				private int backgroundColor;
			}).attach();
		}
	}


	/**
	 * 申请存储权限
	 */
	private void requestStoragePermissions() {
		// Asks for both storage permissions together when either is missing; below Android M no
		// request is made, because runtime permission requests start at that level.
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
						, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
			}
		}
	}

	/**
	 * 删除光标前字符
	 */
	protected void deleteLastCharacter() {
		// A synthetic KEYCODE_DEL event lets the field handle the deletion the way a backspace
		// press would, instead of editing the text directly.
		KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
		inputEdit.dispatchKeyEvent(event);
	}

	/**
	 * 插入表情
	 *
	 * @param emotion 表情
	 */
	protected void insertEmotion(Emotion emotion) {
		// Inserts at the selection start without replacing a selection; with the cursor at 3 in
		// "abcdef" the key lands between "c" and "d".
		inputEdit.getEditableText().insert(inputEdit.getSelectionStart(), emotion.key);
	}

	protected abstract ChatPresent createPresenter();

	protected abstract BaseRecyclerAdapter<E, MessageAdapter.BaseMessageHolder> createAdapter();

	@Override
	public void onPause() {
		super.onPause();
		chatPresenter.stopChatting();
	}

	@Override
	public void onResume() {
		super.onResume();
		chatPresenter.startChatting();
	}

	private void initViews(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		emotionButton = (ImageView) view.findViewById(R.id.iv_emotion);
		addButton = (ImageView) view.findViewById(R.id.iv_add);
		sendButton = (TextView) view.findViewById(R.id.tv_send);
		extContainer = (FrameLayout) view.findViewById(R.id.fl_ext);
		inputEdit = (SelectionEditText) view.findViewById(R.id.et_content);
		// Every view here, plus iv_camera and iv_album below, shares the onClick switch, which
		// tells them apart by id.
		emotionButton.setOnClickListener(this);
		tvNewMessageCount.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		view.findViewById(R.id.iv_camera)
				.setOnClickListener(this);
		view.findViewById(R.id.iv_album)
				.setOnClickListener(this);
		inputEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the input closes both bottom panels and scrolls to the newest message;
				// returning false lets the EditText still take focus and place the cursor.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					extContainer.setVisibility(View.GONE);
					hideExtPanel();
					scrollToBottomDelayed();
				}
				return false;
			}
		});

		tvUnreadCount.setOnClickListener(this);

		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = createAdapter();
		adapter.setOnItemClickListener(this);
		headerAdapter = new HeaderRecyclerAdapter(adapter);
		loadMoreView = new LoadMoreView(getActivity());
		// Starts in state 4, which the scroll listener ignores; scroll-triggered loading needs
		// state 1, which only setLoading(true) sets.
		loadMoreView.setState(4);
		headerAdapter.addHeaderView(loadMoreView);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Raw position 0 is the load-more header, so reaching the top while state 1 is set
				// asks for older messages; loadMoreMessages switches the state to 2, which stops
				// repeat requests on further scrolling until setLoading changes it.
				int index = layoutManager.findFirstVisibleItemPosition();
				// 滚动到顶部时加载更早的消息
				if (index == 0 && loadMoreView.getState() == 1) {
					loadMoreMessages();
				}
				if (adapter.getItemCount() > 0 && index >= 0) {
					if (tvUnreadCount.getVisibility() == View.VISIBLE) {
						// The unread anchor is an adapter index, so the header count is removed
						// first; with one header and anchor 10, a first visible position of 11
						// gives 10 <= 10 and hides the banner.
						int unreadAnchorIndex = chatPresenter.getUnreadAnchorIndex();
						//消息未读数非初始值，且当前查看位于未读消息之内
						if (unreadAnchorIndex != -1 && (index - headerAdapter.getHeaderCount()) <= unreadAnchorIndex) {
							showUnreadCount(0);
						}
					}
				}
				index = layoutManager.findLastVisibleItemPosition();
				int newMessageAnchorIndex = chatPresenter.getNewMessageAnchorIndex();
				// Here the anchor is shifted the other way: with one header and anchor 10, a last
				// visible position of 11 or more means the anchored message is on screen, so the
				// counter is reset.
				if (newMessageAnchorIndex != -1 && index >= newMessageAnchorIndex + headerAdapter.getHeaderCount()) {
					resetNewMessageCount();
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Dragging the list closes the keyboard and both panels; a plain tap does the same
				// through the touch listener below.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					hideInputPanels();
				}
			}
		});

		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputPanels();
				}
				// Returning false leaves the touch to the RecyclerView, so scrolling and item
				// clicks still work.
				return false;
			}
		});
		inputEdit.addTextChangedListener(this);
		recyclerView.setAdapter(headerAdapter);

	}

	/**
	 * 隐藏扩展面板
	 */
	private void hideExtPanel() {
		viewExt.setVisibility(View.GONE);
		ivPhoto.setSelected(false);
	}

	private void showExtPanel() {
		viewExt.setVisibility(View.VISIBLE);
		ivPhoto.setSelected(true);
	}

	private void scrollToBottomDelayed() {
		recyclerView.postDelayed(new Runnable() {
			@Override public void run() {
				// The last RecyclerView position is item count plus header count minus one, e.g.
				// 20 messages and one header give 20; because of the 400 ms delay, the count is
				// read when the runnable fires, not when it is posted.
				scrollToPosition(adapter.getItemCount() + headerAdapter.getHeaderCount() - 1);
			}
		}, 400);
	}

	/**
	 * 隐藏底部整个面板
	 */
	private void hideInputPanels() {
		SystemUtils.hideSoftInput(getActivity());
		viewExt.setVisibility(View.GONE);
		extContainer.setVisibility(View.GONE);
		ivPhoto.setSelected(false);
	}


	/**
	 * 展示Loading效果
	 */
	protected void loadMoreMessages() {
		loadMoreView.setState(2);
		chatPresenter.refresh();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Send is enabled only while the input holds text, so clearing the field after sending
		// disables the button again.
		if (TextUtils.isEmpty(s)) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void scrollToPosition(int start) {
		recyclerView.scrollToPosition(start);
	}

	@Override
	public void jumpToItem(int start) {
		// Converts an adapter index to a RecyclerView position by skipping the header.
		this.scrollToPosition(headerAdapter.getHeaderCount() + start);
	}

	@Override
	public boolean isItemVisible(int index) {
		int current = layoutManager.findLastVisibleItemPosition() - headerAdapter.getHeaderCount();
		// index counts back from the newest message: with 20 messages, one header and index 2,
		// start is 17; if the last visible position is 19, current is 18 >= 17, so the list
		// smooth-scrolls to position 20 and true is returned, otherwise nothing moves.
		int start = adapter.getItemCount() - index - 1;
		if (current >= start) { //当前可见位置大于列表开始位置
			recyclerView.smoothScrollToPosition(adapter.getItemCount() + headerAdapter.getHeaderCount() - 1);
			return true;
		}
		return false;
	}

	@Override
	public void scrollToLastItem() {

		int current = adapter.getItems().size() - 1; //消息
		this.smoothScrollToItem(current);
	}

	/**
	 * 滚动到最新记录处
	 *
	 * @param index headerAdapter.getHeaderCount()+index
	 */
	@Override
	public void smoothScrollToItem(int index) {
		this.recyclerView.smoothScrollToPosition(headerAdapter.getHeaderCount() + index);
	}

	@Override
	public void insertItems(List<E> items, int start, int length) {
		// The whole list is replaced, but only the range start..start+length is announced as
		// inserted, so items must be the old list with exactly that range added.
		adapter.setItems(items);
		adapter.notifyItemRangeInserted(start, length);
	}

	@Override
	public void setLoading(boolean loading) {
		// true sets state 1, which re-arms the load at the top of the list; false sets state 3.
		loadMoreView.setState(loading ? 1 : 3);
	}

	@Override
	public void scrollItemToTop(int start) {
		layoutManager.scrollToPositionWithOffset(headerAdapter.getHeaderCount() + start, 0);
	}

	@Override
	public void changeItem(List<E> items, int start) {
		adapter.setItems(items);
		adapter.notifyItemChanged(start);
	}

	@Override public void replaceItems(List<E> items) {
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshItems(List<E> items) {
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void closeChat() {
		getActivity().finish();
	}

	@Override
	public void showUnreadCount(int length) { //未读消息超过15条时显示
		// The unread banner only shows above 15; showUnreadCount(0) always hides it.
		tvUnreadCount.setVisibility(
				length > 15 ? View.VISIBLE : View.GONE
		);
		// With length 20 the text reads "20 new messages"; the text is set even when the banner is
		// hidden.
		tvUnreadCount.setText(length + " new messages"
		);
	}

	@Override
	public void addNewMessageCount(int length) {
		tvNewMessageCount.setVisibility(View.VISIBLE);
		if (tvNewMessageCount.getTag() != null) {
			// The running total lives in the view's tag: calls with 2 and then 3 leave 5 and show
			// "5 new messages", while a first call with 1 shows "1 new message".
			length += (Integer) tvNewMessageCount.getTag();
		}
		tvNewMessageCount.setTag(length);
		tvNewMessageCount.setText(length > 1 ? length + " new messages" : length + " new message"
		);
	}


	/**
	 * 重置新消息
	 */
	private void resetNewMessageCount() {
		tvNewMessageCount.setVisibility(View.GONE);
		// Clearing the tag restarts the count that addNewMessageCount accumulates.
		tvNewMessageCount.setTag(null);
		chatPresenter.clearNewMessageAnchor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_photo: //显示发送文件
				// The photo button toggles the extension panel; opening it also hides the emotion
				// container and scrolls to the bottom.
				if (viewExt.getVisibility() == View.GONE) {
					// When the keyboard is up, the panel is shown 200 ms after the keyboard is
					// told to hide, rather than at the same moment.
					if (SystemUtils.isKeyboardShown(getActivity())) { //展示延迟
						extContainer.postDelayed(new Runnable() {
							@Override
							public void run() {
								showExtPanel();
							}
						}, 200);
						SystemUtils.hideSoftInput(getActivity());
					} else {
						showExtPanel();
					}
					extContainer.setVisibility(View.GONE);
					//滚动到底部
					scrollToBottomDelayed();
				} else {
					hideExtPanel();
				}
				break;
			case R.id.tv_unread_count: //显示未查看消息
				chatPresenter.jumpToUnread();
				break;
			case R.id.tv_new_count: //最新消息
				chatPresenter.jumpToNewMessage();
				break;
			case R.id.iv_emotion:
				// Selected is set from the state before the toggle: true when the emotion
				// container was hidden and is about to open.
				emotionButton.setSelected(extContainer.getVisibility() == View.GONE);
				hideExtPanel();
				if (extContainer.getVisibility() == View.VISIBLE) { //关闭表情面板，显示键盘
					extContainer.setVisibility(View.GONE);
					SystemUtils.showSoftInput(getActivity());
				} else { //打开扩展面板
					if (SystemUtils.isKeyboardShown(getActivity())) { //延迟打开ext,消除视觉效果
						extContainer.postDelayed(new Runnable() {
							@Override
							public void run() {
								extContainer.setVisibility(View.VISIBLE);
							}
						}, 200);
						SystemUtils.hideSoftInput(getActivity());
					} else {
						extContainer.setVisibility(View.VISIBLE);
					}
				}
				scrollToBottomDelayed();
				break;
			case R.id.tv_send://发送消息
				chatPresenter.sendText(inputEdit.getText().toString());
				inputEdit.setText("");
				break;

			case R.id.iv_camera: //拍照
				String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				// Below Android M the camera opens without a runtime check; on M and later, a
				// missing camera or storage permission triggers request 102, and a grant opens the
				// camera in onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED)) {
					//向用户申请授予权限的方法
					requestPermissions(permissions, 102);
				} else {
					openCamera();
				}
				hideExtPanel();
				break;

			case R.id.iv_album: //弹出相册选择器，最多选择九张图片
				// Picks up to nine images with no camera tile; the paths come back under
				// "select_result" with request code 30.
				MultiImageSelector.create()
						.showCamera(false)
						.count(9)
						.multi()
						.origin(null)
						.image()
						.start(BaseChatFragment.this, 30);
				hideExtPanel();
				break;
		}

	}

	/**
	 * 用户授权回调
	 *
	 * @param requestCode  请求码
	 * @param permissions  权限数组
	 * @param grantResults 授权结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request 102 asked for two permissions, so both results are checked before the camera
			// is opened.
			case 102:
				//摄像头权限申请
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED //用户同意授权
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED //用户同意授权
						) {
					openCamera();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 打开系统摄像头进行拍照操作.
	 */
	private void openCamera() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is kept in cameraImagePath so that the result for request 101 can send the
		// photo once the camera app returns.
		cameraImagePath = ImageUtil.createImagePath(getActivity());
		ContentValues contentValues = new ContentValues(1);
		// A MediaStore row is created with that file path, and its content URI becomes
		// EXTRA_OUTPUT, so the capture is stored at cameraImagePath.
		contentValues.put(MediaStore.Images.Media.DATA, cameraImagePath);
		// 为拍摄的图片指定一个存储的路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
		startActivityForResult(intent, 101);
	}

	/**
	 * 拍照/打开图片和返回选择图片回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and album results are acted on only with RESULT_OK; a cancelled capture sends
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 101: //拍摄
					if (!TextUtils.isEmpty(cameraImagePath)) {
						sendImage(cameraImagePath);
					}
					break;
				case 30://图片选择
					ArrayList<String> path = data.getStringArrayListExtra("select_result");
					sendImages(path);
					break;
			}
		}
		// The mention result is handled on its own: the keyboard is shown again after 500 ms even
		// when no member was chosen.
		if (requestCode == 5000) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra(UserKeys.uidKey);
				// The all-members identifier becomes the localized mention-all string; any other
				// id is looked up as a display name in UserInfoCache.
				String name = "kAllGroupMembersIdentifier".equals(result) ?
						getString(R.string.mention_all_member)
						: UserInfoCache.getInstance().getDisplayName(result);
				// The trailing space completes the mention for the highlighter's pattern, which
				// needs whitespace after the name.
				inputEdit.getText().insert(inputEdit.getSelectionStart(), name + " ");
			}
			recyclerView.postDelayed(new Runnable() {
				@Override public void run() {
					SystemUtils.showSoftInput(getActivity());
				}
			}, 500);
		}
	}
	private void sendImage(String path) {
		chatPresenter.sendImage(path);
	}

	private void sendImages(ArrayList<String> paths) {
		chatPresenter.sendImages(paths);
	}

	@Override
	public boolean handleBack() {
		// Back closes the emotion container first, then the extension panel, one per press; false
		// leaves the press to the caller.
		if (extContainer.getVisibility() == View.VISIBLE) {
			extContainer.setVisibility(View.GONE);
			return true;
		}
		if (viewExt.getVisibility() == View.VISIBLE) {
			hideExtPanel();
			return true;
		}
		return false;
	}

	@Override
	public void removeItemAt(List<E> data, int index) {
		adapter.setItems(data);
		adapter.notifyItemRemoved(index);
	}

	@Override
	public void onItemClick(View itemView, int position) {
		hideInputPanels();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching in onDestroyView pairs with creating the presenter in onViewCreated, so a
		// recreated view gets a new presenter.
		chatPresenter.detach();
	}

}
