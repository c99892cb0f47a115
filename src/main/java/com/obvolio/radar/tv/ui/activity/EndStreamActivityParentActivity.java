/*
 * Hosts the end-of-stream screen. createIntent packs the streamer and session values into extras,
 * and onCreate copies them back into a StreamInfoBean and passes it to EndStreamFragment.start.
 * The extra keys and bean fields have different names from the parameters, so a value that is
 * added or moved must be changed in both methods together.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.service.stream.model.StreamInfoBean;

public class EndStreamActivityParentActivity extends BaseActivity {

    public static Intent createIntent(Context context,String uid,String name,String url,boolean is_real,
                                      int level,
                                      boolean isFollow, String viewCount,
                                      String diamondTotal, String durationTotal, int rank, String incomeToal) {
        // The count strings are stored under other names: viewCount goes under like_count,
        // diamondTotal under online_count, durationTotal under duration, and incomeToal under
        // coins.
        return new Intent(context,EndStreamActivityParentActivity.class)
                .putExtra("name",name)
                .putExtra(UserKeys.uidKey,uid)
                .putExtra("url",url)
                .putExtra("user_level_up",level)
                .putExtra("is_follow",isFollow)
                .putExtra("like_count",viewCount)
                .putExtra("online_count",diamondTotal)
                .putExtra("duration",durationTotal)
                .putExtra("streamLevel",rank)
                .putExtra("coins",incomeToal)
                .putExtra("is_real",is_real);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_stream_p);
        StreamInfoBean streamInfoBean=new StreamInfoBean();
        Intent mIntent=getIntent();
        // The bean's fields carry the values as follows: uid goes to title, name to cover, url to
        // location, and the four count strings to notice, tag, extra and summary.
        streamInfoBean.setTitle(mIntent.getStringExtra(UserKeys.uidKey));
        streamInfoBean.setCover(mIntent.getStringExtra("name"));
        streamInfoBean.setLocation(mIntent.getStringExtra("url"));
        // is_real is stored as sort 1 or 0, and a missing extra gives 0.
        streamInfoBean.setSort(mIntent.getBooleanExtra("is_real",false)?1:0);
        streamInfoBean.setRank(mIntent.getIntExtra("user_level_up",0));
        streamInfoBean.setEnabled(mIntent.getBooleanExtra("is_follow",false));
        streamInfoBean.setNotice(mIntent.getStringExtra("like_count"));
        streamInfoBean.setTag(mIntent.getStringExtra("online_count"));
        streamInfoBean.setExtra(mIntent.getStringExtra("duration"));
        // The rank argument ends up in status, while the user level goes into rank above.
        streamInfoBean.setStatus(mIntent.getIntExtra("streamLevel",0));
        streamInfoBean.setSummary(mIntent.getStringExtra("coins"));
        // The follow flag is passed twice: inside the bean as enabled and as a separate argument.
        EndStreamFragment.start(this, streamInfoBean,false,mIntent.getBooleanExtra("is_follow",false));
    }
}
