package com.obvolio.radar.tv.present.discover2;

import com.obvolio.radar.tv.present.BaseView;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import java.util.List;

/**
 * View fed by the featured-items presenter with results, and told of a hashtag tapped in one.
 */
public interface FeaturedView extends BaseView {

	void showFeaturedItems(List<FeaturedItemInfo> items);

	void openHashTag(String hashTag);
}
