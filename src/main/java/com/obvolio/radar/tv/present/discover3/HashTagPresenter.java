/*
 * Loads the posts for one hashtag keyword and turns each "#tag" in their broadcast text into a
 * clickable colored span. The response is split into single items with flatMap, and each item is
 * decorated in doOnNext. Then toList gathers the items back into one list in their original order,
 * and the subscriber passes that list to the view's showFeaturedItems. Tapping a span calls the
 * view's openHashTag with that tag.
 */
package com.obvolio.radar.tv.present.discover3;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.HashTagSearchResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.discover2.FeaturedView;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.util.ColorUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class HashTagPresenter extends BasePresenter {

    private String keyword;
    private FeaturedView view;

    public HashTagPresenter(FeaturedView view, String keyword) {
        this.view = view;
        this.keyword = keyword;
    }

    public void initSubscriptions() {
        addSubscription(ObvoLioApi.ApiFactory.getInstance()
                .getSearchHashTagStream("searchHashTag", keyword)
                .compose(ResponseCheckTransformer.create())
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return flattenData((HashTagSearchResponse) o);
                    }

                    public Observable<FeaturedItemInfo> flattenData(HashTagSearchResponse response) {
                        return Observable.from(response.getData());
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        highlightHashTags((FeaturedItemInfo) o);
                    }

                    public void highlightHashTags(FeaturedItemInfo featuredItemInfo) {
                        final String broadcast = featuredItemInfo.getBroadcast();
                        // Matches "#" followed by up to 26 ASCII word characters, CJK unified
                        // ideographs or hyphens. For "Hi #radar-tv now" the match is "#radar-tv",
                        // with start 3 and end 12. A bare "#" also matches, and a longer tag is
                        // cut off after 26 characters.
                        Matcher matcher = Pattern.compile("#[\\w\\p{InCJKUnifiedIdeographs}-]{0,26}").matcher(broadcast);
                        SpannableStringBuilder spanned = SpannableStringBuilder.valueOf(broadcast);
                        while (matcher.find()) {
                            final String tag = matcher.group();
                            int start = matcher.start();
                            int end = matcher.end();
                            // A tap passes the tag text, including "#", to openHashTag.
                            LabeledTriangleDrawable colorDrawable = new LabeledTriangleDrawable(App.getAppContext().getResources().getColor(ColorUtil.getHashTagColor()), new SpanClickHelper.OnSpanClickListener<SpanClickHelper>() {
                                @Override
                                public void onClick(View widget, SpanClickHelper spanClickHelper) {
                                    HashTagPresenter.this.view.openHashTag(tag);
                                }
                            });
                            // Exclusive-exclusive flags keep text inserted right before or after
                            // the tag out of the span.
                            spanned.setSpan(colorDrawable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The item is changed in place, so the list built later holds these same
                        // objects with their spanned text set.
                        featuredItemInfo.setBroadcastSpanned(spanned);
                    }
                })
                .toList()
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(view) {

                    @Override
                    public void onNext(Object o) {
                        // toList emits a single list, which is empty when the response had no
                        // items, so this runs once per successful request.
                        List<FeaturedItemInfo> data = (List<FeaturedItemInfo>) o;
                        handleItems(data);
                    }

                    @Override
                    protected void onFail(Throwable error, String errorMsg) {

                    }

                    public void handleItems(List<FeaturedItemInfo> items) {
                        HashTagPresenter.this.view.showFeaturedItems(items);
                    }
                }));
	}
}
