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
     * 显示附件上传进度
     *
     * @param uuid    消息 uuid
     * @param percent 进度百分比
     * @param index   消息位置
     */
    void showProgress(String uuid, int percent, int index);

    /**
     * 显示最后访问过的流的信息。
     *
     * @param uid      用户id
     * @param lastInfo 流的信息
     */
    void showStreamInfo(String uid, LastStreamInfo lastInfo);

    /**
     * 提示改变的数据
     *
     * @param items items
     * @param index 位置
     */
    void changeItem(List<E> items, int index);

    /**
     * 提示插入的数据
     *
     * @param items items
     * @param start 开始数据
     * @param count 数据数量
     */
    void insertItems(List<E> items, int start, int count);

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
     * 提示移除的数据
     *
     * @param items 数据集
     * @param index 位置
     */
    void removeItemAt(List<E> items, int index);

    /**
     * 滚动到指定位置并置顶
     *
     * @param pos 位置
     */
    void scrollItemToTop(int pos);

    /**
     * 关闭聊天界面
     */
    void closeChat();

    /**
     * 平滑滚动到指定位置
     */
    void smoothScrollToItem(int index);

    /**
     * 滚动到最后一条
     */
    void scrollToLastItem();

    /**
     * 跳到指定位置
     */
    void jumpToItem(int index);

    /**
     * 替换数据集
     *
     * @param items 数据
     */
    void replaceItems(List<E> items);

    /**
     * 显示未读消息数
     *
     * @param count 未读消息数
     */
    void showUnreadCount(int count);

    /**
     * 刷新数据集
     *
     * @param items 数据集
     */
    void refreshItems(List<E> items);

    /**
     * 显示精选条目
     *
     * @param item 精选条目信息
     **/
    void showFeaturedItem(FeaturedItemInfo item);

    /**
     * 累加新消息数。
     *
     * @param count 新消息数
     */
    void addNewMessageCount(int count);
}
