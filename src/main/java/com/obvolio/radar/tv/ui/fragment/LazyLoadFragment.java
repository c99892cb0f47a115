/*
 * Lets pager fragments load data only when shown: each visibility hint sets visibleToUser and
 * calls onVisible, which runs the subclass's loadData, or onInvisible, which does nothing unless
 * overridden.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.support.v4.app.Fragment;

import com.obvolio.radar.tv.util.LogUtil;

/**
 * 根据用户是否选择该页签加载数据
 */
public abstract class LazyLoadFragment extends Fragment {

    protected boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.debug("debug_log", " --> isVisibleToUser = " + isVisibleToUser);

        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint() may be called before fragment have been created
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onVisible();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }


    /**
     * 当前Fragment真实可见获取数据
     */
    protected void onVisible() {
        loadData();
    }

    /**
     * 当前Fragment不可见时调用
     */
    protected void onInvisible() {

    }


    /**
     * 得到需要显示的数据
     */
    public abstract void loadData();
}
