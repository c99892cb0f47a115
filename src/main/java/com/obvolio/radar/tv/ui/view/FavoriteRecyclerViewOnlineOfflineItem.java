/*
 * A FrameLayout that inflates a favorites panel into itself and keeps references to its parts: a
 * container with online and offline RecyclerViews, plus a not-logged-in or no-favorites area with
 * a category title, a reason text and an operator text. Only the operator text gets behavior: a
 * click starts HomeSearchActivity from the context given to the constructor. The online and
 * offline item lists start empty.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.ui.activity.HomeSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRecyclerViewOnlineOfflineItem extends FrameLayout {
    private Context context;
    private LinearLayout onlineOfflineLayout;
    private RecyclerView onlineRecyclerView;
    private RecyclerView offlineRecyclerView;
    private LinearLayout notLoginLayout;
    private LeftIconRightTextView categoryTitleView;
    private TextView reasonText;
    private TextView operatorText;
    private List<FeaturedItemInfo> onlineItems = new ArrayList<>();
    private List<FeaturedItemInfo> offlineItems = new ArrayList<>();

    public FavoriteRecyclerViewOnlineOfflineItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FavoriteRecyclerViewOnlineOfflineItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is stored because the click listener uses it to start the search activity.
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's views as children, so the
        // findViewById lookups below work only after this call.
        inflate(context, R.layout.favorite_recyclerview_online_offline_item, this);
        onlineOfflineLayout = findViewById(R.id.online_offline_layout);
        onlineRecyclerView = findViewById(R.id.recyclerview_online);
        offlineRecyclerView = findViewById(R.id.recyclerview_offline);

        notLoginLayout = findViewById(R.id.not_login_nofavorites_layout);
        categoryTitleView = findViewById(R.id.not_login_nofavorites_categorytitle);
        reasonText = findViewById(R.id.not_login_nofavorites_reason_text);
        operatorText = findViewById(R.id.not_login_nofavorites_operator);
        // If the layout has no view with this id, findViewById returns null and this call throws.
        operatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent names HomeSearchActivity directly and carries no extras or flags.
                Intent intent = new Intent(FavoriteRecyclerViewOnlineOfflineItem.this.context, HomeSearchActivity.class);
                FavoriteRecyclerViewOnlineOfflineItem.this.context.startActivity(intent);
            }
        });
    }
}
