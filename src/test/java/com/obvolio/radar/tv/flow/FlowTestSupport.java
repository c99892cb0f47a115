package com.obvolio.radar.tv.flow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.flow.service.FlowLoadDataService;
import com.obvolio.radar.tv.flow.service.HomeFLowLoadDataService;
import com.obvolio.radar.tv.flow.upload.FileUploadService;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the moments tests share: users with a session on this device, and waiting. */
final class FlowTestSupport {
    private FlowTestSupport() {
    }

    /** A new account with that name on the stand-in. */
    static StandInState.Account user(StandInServer server, String name) {
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        a.profile.put("user_img", "");
        return a;
    }

    /** Makes a the signed-in user of the app, as the login leaves it (token, uid, current user). */
    static void signIn(StandInState.Account a) {
        Context context = RuntimeEnvironment.getApplication();
        TestDevice.collect(context);
        PrefsUtil.putString(context, "token", a.token);
        PrefsUtil.putString(context, "uid", a.uid);
        UserInfoBean me = new UserInfoBean();
        me.setUid(a.uid);
        me.setName(String.valueOf(a.profile.get("name")));
        me.setNickname("");
        me.setUserimg("");
        App.currentUser = me;
    }

    /** Runs the moments' IntentServices the app has started so far (Robolectric only records them). */
    static void runStartedServices(android.app.Application app) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
            if (name.equals(FileUploadService.class.getName())) {
                Robolectric.buildIntentService(FileUploadService.class, started).create().handleIntent();
            } else if (name.equals(HomeFLowLoadDataService.class.getName())) {
                Robolectric.buildIntentService(HomeFLowLoadDataService.class, started).create().handleIntent();
            } else if (name.equals(FlowLoadDataService.class.getName())) {
                Robolectric.buildIntentService(FlowLoadDataService.class, started).create().handleIntent();
            }
        }
    }

    /** The server's post with that text (as stored), or null. */
    static Map<?, ?> serverPost(StandInServer server, String text) {
        Gson gson = new Gson();
        for (Object o : gson.fromJson(gson.toJson(server.state.table("flow_posts").values()), List.class)) {
            if (text.equals(((Map<?, ?>) o).get("content"))) {
                return (Map<?, ?>) o;
            }
        }
        return null;
    }

    /** The signed-in user opens the moments home from the home screen. */
    static FlowHomeActivity openMomentsHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(R.id.main_moments));
        return Robolectric.buildActivity(FlowHomeActivity.class, StartTestSupport.nextStarted()).setup().get();
    }

    /** The moments home's send button fans out its photo and video buttons; taps the one with that id. */
    static void tapSendChoice(FlowHomeActivity home, int id) throws Exception {
        TestDevice.tap(home.findViewById(R.id.iv_send_flow));
        View choice = home.findViewById(id);
        StartTestSupport.waitFor(() -> choice.getVisibility() == View.VISIBLE);
        TestDevice.tap(choice);
    }

    /** The row of the moment with that text in the moments home's feed, once the feed shows it. */
    static View feedRow(FlowHomeActivity home, String text) throws Exception {
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.main_recycler);
        View[] row = new View[1];
        StartTestSupport.waitFor(() -> {
            runStartedServices(home.getApplication());
            return (row[0] = shownRow(feed, R.id.post_content, text)) != null;
        });
        return row[0];
    }

    /** The shown row of the list whose TextView with that id reads text, or null. */
    static View shownRow(RecyclerView list, int id, String text) {
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        TestDevice.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of the TextViews with that id in the list's shown rows. */
    static List<String> shownTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        if (list == null || list.getAdapter() == null) {
            return texts;
        }
        TestDevice.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }
}
