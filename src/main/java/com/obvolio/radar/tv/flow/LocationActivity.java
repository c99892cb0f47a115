/*
 * Lets the user pick a nearby venue as a location and returns it as the activity result. The
 * starting location comes from the KEY_IN_LOCATION extra. When that extra is absent, it comes from
 * a LocationLoader that is connected in onStart and released in onStop. Either way, loadVenues
 * fetches the venues around it and showVenues puts them into the list. A search filters the loaded
 * list inside the adapter instead of sending a new request. Tapping row 0 returns result code 25
 * with no data, and tapping any other row returns RESULT_OK with that venue's latitude, longitude
 * and name.
 */
package com.obvolio.radar.tv.flow;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.adapter.LocationAdapter;
import com.obvolio.radar.tv.flow.api.LocationApiManager;
import com.obvolio.radar.tv.flow.bean.location.LocationResponse;
import com.obvolio.radar.tv.flow.bean.location.Venue;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.convert.LocationLoader;
import com.obvolio.radar.tv.flow.listener.ItemClickListener;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

public class LocationActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, ItemClickListener {
    /**
     * The caller reads the first three keys as result extras after RESULT_OK; KEY_IN_LOCATION
     * names the optional input location.
     */
    public static final String KEY_LAT = "KEY_LAT";
    public static final String KEY_LNG = "KEY_LNG";
    public static final String KEY_LOCATION_NAME = "KEY_LOCATION_NAME";
    public static final String KEY_IN_LOCATION = "KEY_IN_LOCATION";

    private Toolbar toolbar;
    private EditText searchEditText;
    private RecyclerView locationList;
    private LocationAdapter venueAdapter;

    private LocationLoader locationTracker;
    private LocationApiManager apiManager;
    private Location currentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_location);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        loadLocationFromIntent();
        searchEditText = (EditText) findViewById(R.id.search_et);
        searchEditText.setOnEditorActionListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        locationList = (RecyclerView) findViewById(R.id.location_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        locationList.setLayoutManager(layoutManager);
        locationList.setHasFixedSize(true);
        // The adapter starts with no venues, so the list is wired up and can be filtered before
        // the first response arrives; showVenues swaps the data in later.
        venueAdapter = new LocationAdapter(null);
        venueAdapter.setItemClickListener(this);
        locationList.setAdapter(venueAdapter);

        apiManager = new LocationApiManager();
        // A tracker is built only when the caller supplied no location, which is why onStart and
        // onStop check it for null.
        if (currentLocation == null) {
            locationTracker = new LocationLoader.LocationLoaderBuilder(this).setShowSettingsDialog(true).setLocationLoadedListener((resultCode, location) -> {
                // 1: the user's location was found
                if (resultCode == 1) {
                    currentLocation = location;
                    loadVenues(location.getLatitude(), location.getLongitude());
                    // Stopping after the first fix keeps later location updates from firing
                    // repeated venue requests.
                    locationTracker.stop();
                }
            }).build();
        } else {
            loadVenues(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    private void loadLocationFromIntent() {
        currentLocation = getIntent().getParcelableExtra(KEY_IN_LOCATION);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the search key and the done key run the search, and returning true consumes the
        // action; any other action returns false and gets the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            searchVenues(v.getText());
            v.clearFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            finish();
        } else if (v.getId() == R.id.search_btn) {
            searchVenues(searchEditText.getText().toString());
        }
    }

    private void searchVenues(CharSequence text) {
        if (venueAdapter != null) {
            venueAdapter.filterVenues(text, null);
        }
    }

    private void loadVenues(double lat, double lng) {
        // The coordinates are joined as "lat,lng" using Java's double-to-text conversion; for
        // example, 52.5 and 13.4 give "52.5,13.4".
        String ll = lat + "," + lng;
        String todayKey = FlowTextUtil.todayKey();
        // Each emitted item is cast to LocationResponse and shown, and its venue list replaces
        // whatever the adapter held before.
        apiManager.getLocation(ll, todayKey, "25", null).compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object object) {
                showVenues((LocationResponse) object);
            }
        });
    }

    private void showVenues(LocationResponse response) {
        // onCreate always sets venueAdapter, so normally the else branch runs and updates the
        // existing adapter in place; notifyDataSetChanged then redraws every row.
        if (venueAdapter == null) {
            venueAdapter = new LocationAdapter(response.getResponse().getVenues());
            venueAdapter.setItemClickListener(this);
            locationList.setAdapter(venueAdapter);
            venueAdapter.notifyDataSetChanged();
        } else {
            venueAdapter.setVenues(response.getResponse().getVenues());
            venueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (locationTracker != null) {
            locationTracker.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationTracker != null) {
            locationTracker.release();
        }
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        // Row 0 is the choice that clears the location; every other row's data is a Venue whose
        // coordinates and name are returned.
        if (position == 0) {
            setResultLocation(0, 0, 0, null);
            finish();
        } else {
            Venue venue = (Venue) data;
            setResultLocation(1, venue.getLocation().getLat(), venue.getLocation().getLng(), venue.getName());
            finish();
        }
    }

    /**
     * type 0 disables the location, type 1 returns the chosen venue.
     */
    public void setResultLocation(int type, double lat, double lng, String name) {
        // Type 0 sets result code 25 with no Intent, and type 1 sets RESULT_OK with the three
        // extras; any other type leaves the result unset.
        if (type == 0) {
            setResult(25);
        } else if (type == 1) {
            Intent intent = new Intent();
            intent.putExtra(KEY_LAT, lat);
            intent.putExtra(KEY_LNG, lng);
            intent.putExtra(KEY_LOCATION_NAME, name);
            setResult(RESULT_OK, intent);
        }
    }
}
