/*
 * Shows a vertical list of help entries. The adapter is given the same list object that
 * loadHelpItems fills after the view is set up.
 */
package com.obvolio.radar.tv.ui.activity.partner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.PartnerHelpBean;
import com.obvolio.radar.tv.ui.adapter.PartnerHelpAdapter;

import java.util.ArrayList;
import java.util.List;

public class PartnerHelpActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<PartnerHelpBean> helpItems;

    /**
     * The list is created in the constructor so it exists before onCreate hands it to the adapter.
     */
    public PartnerHelpActivity() {
        helpItems = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_help);
        recyclerView = (RecyclerView) findViewById(R.id.partner_recycler_view);
        // setHasFixedSize tells the RecyclerView that changes to the adapter's content do not
        // change its own size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);
        PartnerHelpAdapter partnerHelpAdapter = new PartnerHelpAdapter(this, helpItems);
        recyclerView.setAdapter(partnerHelpAdapter);

        loadHelpItems();
    }

    /**
     * Adds ten PartnerHelpBean objects built with the default constructor, then calls
     * notifyDataSetChanged so the list rebinds with them.
     */
    private void loadHelpItems() {
        for (int i = 0; i < 10; i++) {
            PartnerHelpBean helpBean = new PartnerHelpBean();

            helpItems.add(helpBean);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
