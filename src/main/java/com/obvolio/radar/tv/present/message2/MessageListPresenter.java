/*
 * Keeps a conversation-list view in step with the server and with EventBus traffic. The
 * constructor registers two topics at once: room-entry events are forwarded to the view, and any
 * message-update event triggers a full reload through initSubscriptions. initSubscriptions fetches
 * the conversation map, flattens it into one list and hands it to the view. markAllRead and
 * deleteMessage each make one API call, then update the view and post follow-up EventBus events
 * only when the response state is true. detach unregisters both topics using the same tag and
 * Observable that were registered.
 */
package com.obvolio.radar.tv.present.message2;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.im.ConversationResponse;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.message.MessageListView;
import com.obvolio.radar.tv.util.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Presenter for the conversation list. It listens on the EventBus for room entry and message
 * updates and loads data through ObvoLioApi.
 */
public class MessageListPresenter extends BasePresenter {
    private MessageListView view;
    private ObvoLioApi api;
    /**
     * Kept so detach can unregister exactly the Observable that register returned for this tag.
     */
    private Observable<Integer> enterRoomSubscription;
    private Observable<Object> messageUpdateSubscription;

    public MessageListPresenter(MessageListView view) {
        this.view = view;
        this.api = ObvoLioApi.ApiFactory.getInstance();
        // Subscribing here means events reach the view from construction until detach, even before
        // any data has been loaded.
        subscribeEvents();
    }

    private void subscribeEvents() {
        enterRoomSubscription = EventBus.getInstance().register("event_enter_message_room");
        enterRoomSubscription.subscribe(new Action1(){
            @Override
            public void call(Object event) {
                // deleteMessage posts null on this same topic; casting null to Integer succeeds,
                // so the view then receives onRoomEntered(null).
                onEnterRoomEvent((Integer)event);
            }

            public void onEnterRoomEvent(Integer roomId) {
                view.onRoomEntered(roomId);
            }
        });

        messageUpdateSubscription = EventBus.getInstance().register("event_message_update");
        messageUpdateSubscription.subscribe(new Action1<Object>(){
            @Override
            public void call(Object event) {
                // The event payload is ignored; every update reloads the whole list, and each
                // reload adds another subscription through addSubscription.
                initSubscriptions();
            }
        });
    }

    public void initSubscriptions() {
        addSubscription(api.getConversation("getNewClassesMessage")
                .compose(ResponseCheckTransformer.create())
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object s) {
                        return flattenMessages((ConversationResponse) s);
                    }

                    // Only the map values are kept, in the map's entrySet order, and the keys are
                    // dropped. An empty map yields an empty list, which is still shown.
                    public Observable<List<Message>> flattenMessages(ConversationResponse conversationResponse) {
                        List<Message> list = new ArrayList<>();
                        for(Map.Entry<String, Message> en : conversationResponse.getData().entrySet()) {
                            list.add(en.getValue());
                        }
                        // emit the whole list as one item
                        return Observable.<List<Message>>just(list);
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        onConversationsLoaded((List<Message>) o);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String errMsg) {
                        // Failures from the request or from ResponseCheckTransformer end here with
                        // the message prepared by ErrorSubscriber.
                        view.showError(errMsg);
                    }

                    public void onConversationsLoaded(List<Message> messages) {
                        view.showMessageList(messages);
                    }
                })
        );
    }

    public void markAllRead() {
        api.readAllMessage("setAllMessageRead")
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleReadAll((ObvoLioResponse) o);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String errMsg) {
                        view.showError(errMsg);
                    }

                    public void handleReadAll(ObvoLioResponse response) {
                        if (response.isState()) {
                            view.onAllMessagesRead();
                            // After a successful read-all, false is posted on
                            // "event_message_is_has" so other listeners on that topic can clear
                            // their unread state.
                            EventBus.getInstance().post("event_message_is_has", false);
                        }
                        else {
                            // A response that passes the transformer but has state false is
                            // reported with this fixed text rather than a server message.
                            view.showError("read all message fail");
                        }
                    }
                });
    }

    public void deleteMessage(final Message message, final int position) {
        // The message type must be a numeric string: "3" deletes type 3, while a non-numeric type
        // makes parseInt throw here, before any request is made. Deletion is by type, not by
        // individual message.
        api.deleteConversationByType("deleteMessageByType", Integer.parseInt(message.getType()))
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        onConversationDeleted((ObvoLioResponse) o);
                    }

                    @Override
                    protected void onFail(Throwable throwable, String errMsg) {
                        view.showError(errMsg);
                    }

                    public void onConversationDeleted(ObvoLioResponse response) {
                        // The row is removed only when state is true, as in markAllRead.
                        if (response.isState()) {
                            // The position is passed back unchanged from the caller, so it must
                            // still match the view's row when the response arrives.
                            view.removeMessage(message, position);
                            // Posting null on the room-entry topic reaches this presenter's own
                            // subscriber, which calls onRoomEntered(null).
                            EventBus.getInstance().post("event_enter_message_room", (Object)null);
                        }
                        else {
                            view.showError("delete message fail");
                        }
                    }
                });
    }

    @Override
    public void detach() {
        super.detach();
        // Both topics must be unregistered with their original Observables, or the callbacks would
        // keep calling a detached view.
        EventBus.getInstance().unregister("event_enter_message_room", enterRoomSubscription);
        EventBus.getInstance().unregister("event_message_update", messageUpdateSubscription);
    }
}
