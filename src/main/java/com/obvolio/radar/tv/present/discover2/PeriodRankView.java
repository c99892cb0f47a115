package com.obvolio.radar.tv.present.discover2;

import com.obvolio.radar.tv.bean.PeriodRankResponse;
import com.obvolio.radar.tv.present.BaseView;

import java.util.List;

/**
 * View for period rankings; showPeriodRankError is called when they cannot be had.
 */
public interface PeriodRankView extends BaseView {

	void showPeriodRank(List<PeriodRankResponse.PeriodRankBean> beans);

	void showPeriodRankError();
}
