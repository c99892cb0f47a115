/*
 * Shared log-prefix strings that the socket classes prepend to their log messages.
 */
package com.jalrino.socket;

public class SocketTags {
    public static String HTTP_TAG = "MINA------>" + "SOCKET http";
    public static String PUSH_TAG = "MINA------>" + "SOCKET PUSH";/**
     * auth 验证阶段
     ******/
    public static String AUTH_TAG = "auth";}
