package com.obvolio.radar.tv.present.message2;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.RoomMessageResponse;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.message.RoomMessageView;
import com.obvolio.radar.tv.span.MyURLSpan;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.LocalSessionIds;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Presenter for one room's messages. It loads pages, reverses each page before display and saves
 * the latest unread message to the NIM local store.
 */
public class RoomMessagePresenter extends BasePresenter {
    public static int linkColor, linkPressColor;
    static {
        // Colours are read once, when the class loads, so the app context must already exist then.
        // Later resource changes are not picked up.
        linkColor = App.getAppContext().getResources().getColor(R.color.link_text_color);
        linkPressColor = App.getAppContext().getResources().getColor(R.color.link_text_press_color);
    }

    private int roomId;
    private RoomMessageView view;
    private ObvoLioApi api;
    /**
     * Both values are overwritten from every successful response inside fetchPage, before onNext
     * runs. setHasMore therefore reflects the page just loaded.
     */
    private int currentPage, totalPages;

    public RoomMessagePresenter(RoomMessageView view, int roomId) {
        this.view = view;
        this.roomId = roomId;
        this.api = ObvoLioApi.ApiFactory.getInstance();
    }

    public void initSubscriptions() {
        addSubscription(fetchPage(1)
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        onFirstPageLoaded((List<Message>) o);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String errMsg) {
                        view.showError(errMsg);
                    }

                    public void onFirstPageLoaded(List<Message> messages) {
                        // The list is reversed in place, and saveUnreadMessage treats its last
                        // element as the message to save, so this order matters.
                        Collections.reverse(messages);

                        saveUnreadMessage(messages);

                        view.showMessages(messages);
                        view.setHasMore(currentPage < totalPages);
                        EventBus.getInstance().post("event_enter_message_room", roomId);
                    }
                })
        );
    }


    /**
     * 保存系统消息到数据库
     */
    private void saveUnreadMessage(List<Message> messages) {
        // An empty page saves nothing.
        if(messages.size()>0) {
            // Only the last message after reversal is checked; a read_time of exactly "0" counts
            // as unread.
            Message maxIdMessage = messages.get(messages.size()-1);
            LogUtil.log("getMessage",maxIdMessage.getRead_time());
            //未读
            if("0".equals(maxIdMessage.getRead_time())) {
                // 构造IM消息
                IMMessage message = MessageBuilder.createTextMessage(
                        LocalSessionIds.getSystemMessageSessionId(String.valueOf(roomId)), // 聊天对象的 ID，如果是单聊，为用户账号，如果是群聊，为群组 ID
                        SessionTypeEnum.P2P, // 聊天类型，单聊或群聊
                        maxIdMessage.getContent() // 文本内容
                );
                // send_time is in seconds and multiplied to milliseconds, e.g. "120" gives 120000.
                // A non-numeric value throws here. Callback results are only logged and never
                // reach the view.
                NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, false, Long.parseLong(maxIdMessage.getSend_time()) * 1000)
                        .setCallback(new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                LogUtil.log("onSuccess","onSuccess");
                            }

                            @Override
                            public void onFailed(int i) {
                                LogUtil.log("onFailed",i+"");
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                LogUtil.log("onException",throwable.getMessage());
                            }
                        });
            }
        }
    }

    public void loadNextPage() {
        // currentPage moves forward only when a response arrives. Two calls before that both
        // request the same page.
        addSubscription(fetchPage(currentPage+1)
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        onNextPageLoaded((List<Message>) o);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String errMsg) {
                        view.showError(errMsg);
                    }

                    public void onNextPageLoaded(List<Message> messages) {
                        Collections.reverse(messages);
                        view.appendMessages(messages);
                        view.setHasMore(currentPage < totalPages);
                    }
                })
        );
    }

    /**
     * Shared by the first and the later page loads; the paging fields are updated as a side
     * effect.
     */
    private Observable<List<Message>> fetchPage(int pageNo) {
        return api.getRoomMessages("getClassesMessage", roomId, pageNo)
                .compose(ResponseCheckTransformer.create())
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object s) {
                        return extractPage((RoomMessageResponse) s);
                    }

                    public Observable<Message> extractPage(RoomMessageResponse roomMessageResponse) {
                        currentPage = roomMessageResponse.getData().getPage();
                        totalPages = roomMessageResponse.getData().getTotalPage();
                        return Observable.from(roomMessageResponse.getData().getList());
                    }
                })
                .filter(new Func1() {
                    @Override
                    public Object call(Object s) {
                        return isNotDeleted((Message) s);
                    }

                    public Boolean isNotDeleted(Message message) {
                        // Only is_del exactly "0" is kept. Null or any other value drops the
                        // message.
                        return "0".equals(message.getIs_del());
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object message) {
                        formatEach((Message) message);
                    }

                    public void formatEach(Message message) {
                        RoomMessagePresenter.this.formatContent(message);
                    }
                })
                .toList()
                .compose(SchedulerTransformer.create());
    }

    private static String buildLink(String url, String content) {
        // Both the URL and the text are HTML-escaped before Html.fromHtml sees them, e.g. "a&b"
        // becomes "a&amp;b".
        return "<a href=\"" + TextUtils.htmlEncode(url) + "\">" + TextUtils.htmlEncode(content) + "</a>";
    }

    private void formatContent(Message message) {
        SpannableStringBuilder spannable;

        try {
            String content;
            if (message.getType2()==1) {
                content = message.getContent2();
                // replace {uid|name} placeholders with user profile links
                Matcher matcher = Pattern.compile("\\{[^\\}]*\\}").matcher(message.getContent2());
                while (matcher.find()) {
                    String match = matcher.group(0);
                    String[] split = match.replace("{","").replace("}","").split("\\|");
                    String uid = split[0];
                    String name = split[1];
                    // String.replace swaps every copy of the placeholder at once. A repeated
                    // placeholder found again later has nothing left to replace.
                    content = content.replace(match, buildLink("user://userInfo?uid="+uid, name));
                }
            }
            else {
                content = message.getContent();
            }

            if (!TextUtils.isEmpty(message.getUrl_text())) {
                content += " " + buildLink(message.getUrl(), message.getUrl_text());
            }
            // The cast expects a SpannableStringBuilder; any other type throws and falls to the
            // catch.
            spannable = (SpannableStringBuilder) Html.fromHtml(content);

            URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for(URLSpan span : urls) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                MyURLSpan myspan = new MyURLSpan(span.getURL());
                myspan.setTextColor(linkColor);
                myspan.setHighlightColor(linkPressColor);
                // The old span is removed and MyURLSpan is put on the same range, so links get the
                // app colours.
                spannable.removeSpan(span);
                spannable.setSpan(myspan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            // Any failure shows getContent() as plain text with no links, even when type2 is 1.
            spannable = SpannableStringBuilder.valueOf(message.getContent());
        }

        message.setContentSpannable(spannable);
    }

    public void deleteMessage(final Message message, final int position) {
        // getId() must parse as a long; otherwise this throws before the request is sent.
        api.deleteMessageById("deleteMessageByMessageID", Long.parseLong(message.getId()))
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        onDeleted((ObvoLioResponse) o);
                    }

                    public void onDeleted(ObvoLioResponse response) {
                        view.removeMessage(message, position);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String errMsg) {
                        view.showError(errMsg);
                    }
                });
    }

    public void enterRoom() {
        // The chatting account ends at MSG_CHATTING_ACCOUNT_NONE after this call; only resumeRoom
        // leaves it on the room session.
        ImUtil.setChattingAccount(LocalSessionIds.getSystemMessageSessionId(String.valueOf(roomId)), SessionTypeEnum.P2P);
        ImUtil.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    public void resumeRoom() {
        ImUtil.setChattingAccount(LocalSessionIds.getSystemMessageSessionId(String.valueOf(roomId)), SessionTypeEnum.P2P);
    }

}
