/*
 * Copies four banner JSON strings into a SimpleMessageInfo and tags it with index 100. The keys
 * map to differently named fields: title_color goes into subtitle, content into imageUrl and
 * content_color into linkUrl.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.SimpleMessageInfo;

import org.json.JSONObject;

/**
 * banner解析：读取 title、title_color、content、content_color 字段
 */
public class BannerParser {



    public static SimpleMessageInfo parseBanner(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        SimpleMessageInfo simpleMessageInfo = new SimpleMessageInfo();
        try {
            // getString throws on a missing key. The partly filled object is still returned, and
            // index stays unset unless all four keys exist.
            simpleMessageInfo.setTitle(jsonObject.getString("title"));
            simpleMessageInfo.setSubtitle(jsonObject.getString("title_color"));
            simpleMessageInfo.setImageUrl(jsonObject.getString("content"));
            simpleMessageInfo.setLinkUrl(jsonObject.getString("content_color"));
            simpleMessageInfo.setIndex(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simpleMessageInfo;
    }
}
