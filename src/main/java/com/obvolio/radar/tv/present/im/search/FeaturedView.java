package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.present.AuthErrorListener;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import java.util.List;

/**
 * 显示精选项目。
 */
public interface FeaturedView<E> extends AuthErrorListener {

    /**
     * 显示加载结果
     *
     * @param operation 操作
     * @param code      网络请求结果
     * @param itemSize  数据数量
     */
    void showLoadResult(String operation, int code, int itemSize);

    /**
     * 显示最后访问过的流的信息。
     *
     * @param uid      用户id
     * @param lastInfo 流的信息
     */
    void showStreamInfo(String uid, LastStreamInfo lastInfo);

    /**
     * 显示流
     *
     * @param items         items
     * @param loadImmediate 立刻加载图片
     */
    void showItems(List<E> items, int loadImmediate);

    /**
     * 显示流
     *
     * @param items items
     * @param start 开始数据
     * @param end   结束数据
     */
    void showItemsRange(List<E> items, int start, int end);

    /**
     * 设置正在加载
     *
     * @param loading 设置状态
     */
    void setLoading(boolean loading);

    /**
     * 是否可见
     *
     * @param pos 位置
     */
    boolean isItemVisible(int pos);

    /**
     * 提示增添的数据
     *
     * @param items 数据集
     * @param start 开始数据
     */
    void appendItems(List<E> items, int start);

    /**
     * 提示移除的数据
     *
     * @param pos 位置
     */
    void removeItem(int pos);

    /**
     * 提示空的数据
     */
    void showEmpty();

    /**
     * 提示设置的页数
     */
    void setPageCount(int pageStart);

    /**
     * 隐藏进度
     */
    void hideLoading();

    /**
     * 设置当前页面
     */
    void setCurrentPage(int currentPage);

    /**
     * 替换数据集
     *
     * @param items 数据
     */
    void replaceItems(List<E> items);

    /**
     * 更新视图
     *
     * @param pos 数据位置
     */
    void updateItem(int pos);

    /**
     * 提示数据集
     *
     * @param items 数据集
     */
    void addItems(List<E> items);

    /**
     * 显示精选条目
     *
     * @param pos 精选条目信息
     **/
    void showFeaturedItem(FeaturedItemInfo pos);

    /**
     * 显示指定的条目。
     *
     * @param pos 位置
     */
    void scrollToItem(int pos);
}
