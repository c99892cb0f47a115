/*
 * Builds the whole screen in code with no layout resource: a vertical list from
 * VideoProfileAdapter, started at ConstantApp.DEFAULT_PROFILE_IDX, index 2 of VIDEO_PROFILES, the
 * 240p row.
 */
package io.agora.openlive.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.agora.openlive.model.ConstantApp;

/**
 * The demo screens' video settings: the list of video profiles, one selected.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView profiles = new RecyclerView(this);
        profiles.setLayoutManager(new LinearLayoutManager(this));
        profiles.setAdapter(new VideoProfileAdapter(this, ConstantApp.DEFAULT_PROFILE_IDX));
        setContentView(profiles);
    }
}
