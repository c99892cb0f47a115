package com.obvolio.radar.tv.discover;

import static com.obvolio.radar.tv.discover.DiscoverTestSupport.photo;
import static com.obvolio.radar.tv.discover.DiscoverTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The home search finds users by name as the user types. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StandInServer server;
    private HomeSearchActivity search;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        photo(server, user(server, "Zelda", false));
        photo(server, user(server, "Zeldina", false));
        user(server, "searcher", true);
        // as HomeSearchActivity.start opens it from the search icon: type 1, rooms and people
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeSearchActivity.class).putExtra("type", 1);
        search = Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();
    }

    @Test
    public void findsARegisteredUserByName() throws Exception {
        EditText field = search.findViewById(R.id.search_edittext);
        TestDevice.tap(field);
        field.setText("zeld");
        RecyclerView list = search.findViewById(R.id.home_search_recyclerview);
        // with their photos in, both users found show at a phone's size
        waitFor(() -> ListText.texts(list, R.id.item_home_search_user_name).contains("Zelda")
                && ListText.pictures(list, R.id.item_home_search_head_portrait, 0));
        assertEquals(Arrays.asList("Zelda", "Zeldina"), ListText.texts(list, R.id.item_home_search_user_name));
        // with the answer in, nothing on the screen still shows a search going on
        assertFalse("a spinner still shows", spinnerShown(list.getRootView()));
        // the field lies below the screen's own status-bar view (the content's last child), on the app bar's clear resting look
        ViewGroup content = search.findViewById(android.R.id.content);
        View statusBar = content.getChildAt(content.getChildCount() - 1);
        int[] bar = new int[2];
        int[] at = new int[2];
        statusBar.getLocationInWindow(bar);
        field.getLocationInWindow(at);
        assertTrue("the status bar covers the field", statusBar.getHeight() > 0 && at[1] >= bar[1] + statusBar.getHeight());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) search.findViewById(R.id.home_search_appbar_layout).getBackground()).getColor());
    }

    private static boolean spinnerShown(View view) {
        boolean shown = view instanceof ProgressBar && view.isShown();
        for (int i = 0; !shown && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown = spinnerShown(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    @Test
    public void keyboardDoneSubmitsTheSearch() throws Exception {
        EditText field = search.findViewById(R.id.search_edittext);
        TestDevice.tap(field);
        field.setText("zeld");
        RecyclerView list = search.findViewById(R.id.home_search_recyclerview);
        waitFor(() -> ListText.texts(list, R.id.item_home_search_user_name).contains("Zelda"));
        // the field's keyboard key is Done; pressing it submits, so the hashtag list makes room for the results
        field.onEditorAction(field.getImeOptions());
        assertFalse("the hashtag list still shows", search.findViewById(R.id.recyclerview_hash).isShown());
    }

    @Test
    public void noMatchShowsTheNoResultView() throws Exception {
        ((EditText) search.findViewById(R.id.search_edittext)).setText("nobody-by-this-name");
        View noResult = search.findViewById(R.id.home_search_no_result);
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals("No result", ((TextView) noResult).getText().toString());
    }
}
