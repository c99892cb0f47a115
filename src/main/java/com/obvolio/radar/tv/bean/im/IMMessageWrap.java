/*
 * Wraps an IMMessage with a custom wrap type, for which UNREAD_MESSAGE_DIVIDE_LINE_TYPE is one
 * value, and a send-progress number.
 */
package com.obvolio.radar.tv.bean.im;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * 包装IMMessage
 */

public class IMMessageWrap implements Serializable {

    public static final int UNREAD_MESSAGE_DIVIDE_LINE_TYPE = 1000;

    public IMMessage imMessage;
    public int wrapType; //自定义消息包装类型

    public int progerss; //消息发送进度
}
