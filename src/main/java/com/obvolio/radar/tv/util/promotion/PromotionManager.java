package com.obvolio.radar.tv.util.promotion;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ActionConstant;
import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.event.data.EventRepository;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;

/**
 * The server's promotion events ("showActivity"): the last fetched reply is kept in memory (the
 * cached event) and in the preferences (the stored event, which outlives the process). An event
 * is on while now lies inside one of its activities' show windows (times in seconds).
 */
public class PromotionManager {

    private static final String TAG = "PromotionManager";
    private static final String KEY_EVENT = "promotion_event";

    private static EventResponse cachedEvent;

    public interface FetchCallback {
        void onFetchSuccess(EventResponse response);

        void onFetchError();
    }

    /** Fetches the events; a good reply becomes the cached and the stored event. */
    public static Subscription fetchEventInfo(final FetchCallback callback) {
        return new EventRepository().fetchEvents()
                .compose(SchedulerTransformer.<EventResponse>create())
                .subscribe(new Subscriber<EventResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "fetch failed: " + e);
                        if (callback != null) {
                            callback.onFetchError();
                        }
                    }

                    @Override
                    public void onNext(EventResponse response) {
                        if (response != null && response.isSuccessful()) {
                            cachedEvent = response;
                            PrefsUtil.putString(App.getAppContext(), KEY_EVENT, JsonUtil.toJson(response));
                        }
                        if (callback != null) {
                            callback.onFetchSuccess(response);
                        }
                    }
                });
    }

    /** Fetches the events with no one waiting for the answer. */
    public static void load() {
        fetchEventInfo(null);
    }

    public static EventResponse getCachedEvent() {
        return cachedEvent;
    }

    public static EventResponse getCurrent() {
        return getCachedEvent();
    }

    /** The event stored by an earlier fetch, or null. */
    public static EventResponse loadStoredEvent() {
        String json = PrefsUtil.getString(App.getAppContext(), KEY_EVENT, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtil.fromJson(json, EventResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static EventResponse getPending() {
        return loadStoredEvent();
    }

    public static boolean isCachedEventOn() {
        return isOn(cachedEvent);
    }

    public static boolean isEventOnByCache() {
        return isCachedEventOn();
    }

    public static boolean isStoredEventOn() {
        return isOn(loadStoredEvent());
    }

    /** Whether now lies inside the skin window of the cached (else the stored) event. */
    public static boolean isTimeToChangeUi() {
        EventResponse event = cachedEvent != null ? cachedEvent : loadStoredEvent();
        if (event == null || event.getData() == null || event.getData().getSkin() == null) {
            return false;
        }
        EventResponse.Skin skin = event.getData().getSkin();
        long now = nowSeconds();
        return skin.getStartTime() <= now && now <= skin.getEndTime();
    }

    public static List<EventResponse.Act> getActivities(EventResponse response) {
        return response == null || response.getData() == null ? null : response.getData().getActs();
    }

    public static EventResponse.Act getFirstActivity(EventResponse response) {
        List<EventResponse.Act> acts = getActivities(response);
        return acts == null || acts.isEmpty() ? null : acts.get(0);
    }

    /** A pay activity is one shown with a countdown (the discount offer). */
    public static boolean isChristmasPayAct(EventResponse.Act act) {
        return act != null && ActionConstant.TYPE_COUNT_DOWN.equals(act.getShowType());
    }

    /** Seconds as "HH:MM:SS", e.g. 3725 gives "01:02:05"; below 0 counts as 0. */
    public static String formatCountdown(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static boolean isOn(EventResponse event) {
        List<EventResponse.Act> acts = getActivities(event);
        if (acts == null) {
            return false;
        }
        long now = nowSeconds();
        for (EventResponse.Act act : acts) {
            if (act != null && !ActionConstant.TYPE_GONE.equals(act.getShowType())
                    && act.getActStartShowTime() <= now && now <= act.getActEndShowTime()) {
                return true;
            }
        }
        return false;
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
