/*
 * Shows one discover-feed banner image and acts on a tap. bind takes the first entry of the item's
 * discover types, keeps it as the click target when it is a DiscoverBanner and loads its image
 * with Glide; the click listener set in initView then routes by the banner's type to a web page, a
 * service start or a deep link, and reports the click to the server.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverBanner;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.util.DeepLinkUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DiscoverBannerView extends FrameLayout implements ItemBinder<DiscoverItem> {

    private ImageView imageView;
    private String tag = "DiscoverBannerView";
    private Context context;
    private DiscoverBanner banner;

    public DiscoverBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The other two constructors delegate here, so the layout, padding and click listener are
        // set up once per view.
        initView(context);
    }

    public DiscoverBannerView(Context context) {
        this(context,null);
    }

    public DiscoverBannerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initView(Context context){
        //加载布局
        inflate(context, R.layout.discover_banner_item_layout,this);

        imageView = (ImageView) findViewById(R.id.iv);

        int padding = (int) getResources().getDimension(R.dimen.discover_devide_line_wide);
        setPadding(padding,padding,padding,padding);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // banner stays null until bind finds a DiscoverBanner, so taps before that do
                // nothing.
                if (banner != null) {
                    handleBannerClick(banner);
                }
            }
        });
    }

    private void handleBannerClick(final DiscoverBanner banner){
        if(banner != null){
            LogUtil.debug("debug_log", tag+ "-->广告条 banner点击事件 type=" + banner.getType());
            if (context != null){
                // Type 1 opens H5Activity with the redirect URL under the h5_key extra, type 2
                // starts RadarService with the banner's uid and a custom action, type 3 hands the
                // URL to DeepLinkUtil; any other type opens nothing.
                if(1 == banner.getType()){
                    Intent intent = new Intent(context, H5Activity.class);
                    final String url = banner.getRedirect_url();
                    intent.putExtra("h5_key", url);
                    context.startActivity(intent);
                }else if(2 == banner.getType()){
                    Intent intent = new Intent(context, RadarService.class);
                    intent.putExtra("banner_watch_stremer",banner.getUid());
                    intent.setAction("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE");
                    context.startService(intent);
                }else if(3 == banner.getType()){
                    String url = banner.getRedirect_url();
                    DeepLinkUtil.handleDeepLink(context, url);
                }
                //广告条点击上报
                NetRequestManager.reportBannerClick(context, banner.getId(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The click is reported for every type, including ones that open nothing;
                        // failures are ignored and a response body is only read and logged.
                        String res = response.body().string();
                        LogUtil.debug("debug_log", tag + "-->banner点击事件 返回结果res = "+res);
                    }
                });
            }
        }
    }

    @Override
    public void bind(DiscoverItem discoverItem) {
        // Cleared first so a recycled view bound to a non-banner item no longer reacts to taps
        // with the old banner.
        this.banner = null;
        ArrayList<DiscoverType> discoverTypeList = discoverItem.getDiscoverTypes();
        // A null or empty type list leaves banner null; only the first entry is looked at even
        // when more are present.
        if (discoverTypeList != null && discoverTypeList.size() > 0) {
            DiscoverType discoverType = discoverTypeList.get(0);
            if (discoverType instanceof  DiscoverBanner){
                banner = (DiscoverBanner) discoverType;
                Glide.with(context.getApplicationContext())
                        .load(banner.getImage_url())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }

    }


}
