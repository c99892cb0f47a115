/*
 * Base for fragments whose pages hold selectable FuItemBean lists. It keeps a selected index that
 * callers read and set. selectPosition asks the subclass for a page's items, clears each item's
 * selected flag, then passes the position to the subclass's onSelectionChanged.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.support.v4.app.Fragment;

import com.obvolio.radar.tv.faceunity.FuItemBean;

import java.util.List;

/**
 * 可选择条目的Fragment 基类
 */

public abstract class BaseSelectFragment extends Fragment {

    private int selectedIndex = 0;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectPosition(int selectedPosition) {
        // getItems is called before the check below, so it also receives -1. A position of -1 or a
        // null list returns before any flag is cleared or onSelectionChanged runs.
        List<FuItemBean> fuItemBeanList = getItems(selectedPosition);

        if (selectedPosition == -1 || fuItemBeanList == null) {
            return;
        } else {
            for (FuItemBean fuItemBean : fuItemBeanList) {
                fuItemBean.setSelected(false);
            }
            onSelectionChanged(selectedPosition);
        }
    }

    /**
     * 根据该fragment的position获得list
     * @return list
     */
    public abstract List<FuItemBean> getItems(int fragmentPosition);

    /**
     * 选择的position
     * @param BtnPosition
     */
    public abstract void onSelectionChanged(int BtnPosition);
}
