/*
 * The answer's data object is read into responseData and holds the refresh flag, the version
 * string and a ConfigInfo of eight string lists.
 */
package com.obvolio.radar.tv.bean;

import java.util.List;

/**
 * Profile choice lists; "refresh" tells whether the stored lists (of version "configVersion") must be replaced.
 */
public class ProfileConfigResponse extends ObvoLioResponse {

    /**
     * The Gson annotation maps the JSON key "data" onto this field, so the field can be renamed
     * but the annotation must stay. The getter is getResponseData, not getData as in the sibling
     * response classes.
     */
    @com.google.gson.annotations.SerializedName("data")
    private Data responseData;

    public Data getResponseData() {
        return responseData;
    }

    public static class Data {
        private boolean refresh;
        private String configVersion;
        private ConfigInfo configInfo;

        public boolean isRefresh() {
            return refresh;
        }

        public String getConfigVersion() {
            return configVersion;
        }

        public ConfigInfo getConfigInfo() {
            return configInfo;
        }

    }

    /**
     * Eight independent lists with getters only; nothing here checks them, so callers must handle
     * a null or empty list themselves.
     */
    public static class ConfigInfo {
        private List<String> relationShip;
        private List<String> personality;
        private List<String> sports;
        private List<String> music;
        private List<String> food;
        private List<String> movies;
        private List<String> books;
        private List<String> travel;

        public List<String> getRelationShip() {
            return relationShip;
        }

        public List<String> getPersonality() {
            return personality;
        }

        public List<String> getSports() {
            return sports;
        }

        public List<String> getMusic() {
            return music;
        }

        public List<String> getFood() {
            return food;
        }

        public List<String> getMovies() {
            return movies;
        }

        public List<String> getBooks() {
            return books;
        }

        public List<String> getTravel() {
            return travel;
        }

    }
}
