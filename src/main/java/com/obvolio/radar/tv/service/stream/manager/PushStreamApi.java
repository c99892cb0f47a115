package com.obvolio.radar.tv.service.stream.manager;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.stream.listener.EndPushStreamListener;
import com.obvolio.radar.tv.service.stream.listener.RoomOnlineListener;
import com.obvolio.radar.tv.service.stream.listener.StartPushStreamListener;

/**
 * @description 推流接口
 */
public interface PushStreamApi extends Releasable {

    /**
     * 关闭推流接口
     */
    boolean endPushStream(EndPushStreamListener callback);

    /**
     * 开始推流
     */
    boolean startPushStream(StartPushStreamListener callback, String topic, String country, String area, String city, String lng, String lat);

    /**
     * 获取实时在线人数
     */
    void getRoomOnline(String roomId, int type,RoomOnlineListener roomOnlineListener);
}
