/*
 * Static entry points that start work in RadarService, start the long-connection service and open
 * activities. Each RadarService starter builds an intent carrying its own action string and calls
 * startService, so the work itself runs inside that service. openHomeActivity either shows the
 * splash ad activity, or fetches an ad in the background and goes straight to MainActivity.
 */
package com.obvolio.radar.tv.service.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvolio.radar.tv.present.splash.repo.AdLocalRepository;
import com.obvolio.radar.tv.present.splash.repo.AdNetRepository;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.SplashAdActivity;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.jalrino.socket.LongConnService;

public class ServiceNavigator {

    /**
     * Starts the background work of a launch: the gift dictionary is fetched and stored.
     */
    public static void init(Context context) {
        startGetDictGift(context);
    }

    /**
     * Asks RadarService to update the IM token through the action_update_im_token action.
     */
    public static void startUpdateImToken(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_update_im_token");
        context.startService(intent);
    }

    /**
     * Asks RadarService to load the user info through the action_get_user_info action.
     */
    public static void startGetUserInfo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_get_user_info");
        context.startService(intent);
    }

    /**
     * 获取礼物字典
     */
    public static void startGetDictGift(Context context) {
        Intent intent = new Intent(context, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_get_dictgift");
        context.startService(intent);
    }

    public static void startLongConnService(Context context) {
        // Skipped for a null context, or when the is_push_auth preference is true.
        if (context == null || PrefsUtil.getBoolean(context, "is_push_auth")) {
            return;
        }
        Intent longConnIntent = new Intent(context, LongConnService.class);
        longConnIntent.setAction(LongConnService.longConnAction);
        context.startService(longConnIntent);
    }

    /**
     * Starts cls from the given activity with no extra flags, which works because the caller is an
     * Activity with its own task.
     */
    public static void launchActivity(Activity context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public static void openMainActivity(Activity activity) {
        launchActivity(activity, MainActivity.class);
    }

    public static void openHomeActivity(Activity activity, boolean isAnim) {
        // With animation, SplashAdActivity takes over the next step; no ad fetch is started here.
        if (isAnim) {
            launchActivity(activity, SplashAdActivity.class);
        } else {
            AdLocalRepository repository = new AdLocalRepository();
            // The ad fetch subscribes and delivers on the io scheduler to a DefaultSubscriber.
            // MainActivity opens at once without waiting for it.
            new AdNetRepository(repository).fetchAd()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new DefaultSubscriber());
            launchActivity(activity, MainActivity.class);
        }
    }
}
