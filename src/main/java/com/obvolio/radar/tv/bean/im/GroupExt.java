package com.obvolio.radar.tv.bean.im;

/**
 * 组扩展字段
 */

public class GroupExt {//扩展字段

    /**
     * Public fields with no checks; numbers default to 0 and strings to null.
     */
    public String type;  //组类型
    public int validTime;//失效时间
    public int locationLimit;//是否限制距离
    public String category;//组种类
    public String local;//地址

    public long createtime;         // 组创建时间
    public double lat;  //纬度
    public double lng;  //经度

}
