/*
 * Holds the guest-module server reply: the common ObvoLioResponse part plus data, which nests ret,
 * then info, then config. Config carries vlevel and six thresholds in three pairs. Each pair is a
 * per-viewer level limit and a matching total count, for applying to watch interactively, leaving
 * the room voluntarily and being barred from the live stream among the top X viewers. Reading a
 * threshold means walking getData().getInfo().getConfig(), and any step of that chain is null if
 * it was never set.
 */
package com.obvolio.radar.tv.bean.guest;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * 实时互动-嘉宾模块
 */

public class GuestResponse extends ObvoLioResponse {
    private Data data;
    
    public Data getData() {
        return data;
    }
    
    public void setData(Data data) {
        this.data = data;
    }
    
    public static class Data {
        
        private int ret;
        
        private Info info;
        
        public int getRet() {
            return ret;
        }
        
        public void setRet(int ret) {
            this.ret = ret;
        }
        
        public Info getInfo() {
            return info;
        }
        
        public void setInfo(Info info) {
            this.info = info;
        }
    }
    
    public static class Info {
        
        private Config config;
        
        public Config getConfig() {
            return config;
        }
        
        public void setConfig(Config config) {
            this.config = config;
        }
    }
    
    public static class Config {
        private int vlevel;
        /**
         * The setters assign to these capitalised fields without "this." because their parameter
         * names differ only in the case of the first letter.
         */
        private int Level_min;//嘉宾可以申请观看互动
        private int Level_max1;//前X观众主动退出房间
        private int Level_max2;//前X观众不能观看直播
    
        private int Level_mintotal;//嘉宾总人数可以申请观看互动
        private int Level_max1total;//前X观众主动退出房间总人数
        private int Level_max2total;//前X观众不能观看直播总人数
    
        public int getVlevel() {
            return vlevel;
        }
    
        public void setVlevel(int vlevel) {
            this.vlevel = vlevel;
        }
    
        public int getLevel_min() {
            return Level_min;
        }
    
        public void setLevel_min(int level_min) {
            Level_min = level_min;
        }
    
        public int getLevel_max1() {
            return Level_max1;
        }
    
        public void setLevel_max1(int level_max1) {
            Level_max1 = level_max1;
        }
    
        public int getLevel_max2() {
            return Level_max2;
        }
    
        public void setLevel_max2(int level_max2) {
            Level_max2 = level_max2;
        }
    
        public int getLevel_mintotal() {
            return Level_mintotal;
        }
    
        public void setLevel_mintotal(int level_mintotal) {
            Level_mintotal = level_mintotal;
        }
    
        public int getLevel_max1total() {
            return Level_max1total;
        }
    
        public void setLevel_max1total(int level_max1total) {
            Level_max1total = level_max1total;
        }
    
        public int getLevel_max2total() {
            return Level_max2total;
        }
    
        public void setLevel_max2total(int level_max2total) {
            Level_max2total = level_max2total;
        }
    }
}
