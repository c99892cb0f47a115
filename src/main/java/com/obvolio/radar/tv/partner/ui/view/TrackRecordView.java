/*
 * Adds to BaseView's loading and error callbacks the calls that deliver record lists, signal an
 * empty result and supply a view context.
 */
package com.obvolio.radar.tv.partner.ui.view;

import android.content.Context;

import com.obvolio.radar.tv.partner.bean.ItemBean;

import java.util.List;

public interface TrackRecordView extends BaseView{
    void setRecords(List<ItemBean> items);
    void appendRecords(List<ItemBean> items);
    void showEmpty();
    Context getViewContext();
}
