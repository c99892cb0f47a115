/*
 * Shows the activity_partnet_exchange layout and has no other behavior.
 */
package com.obvolio.radar.tv.ui.activity.partner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obvolio.radar.tv.R;

public class PartnerExchangeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partnet_exchange);
    }
}
