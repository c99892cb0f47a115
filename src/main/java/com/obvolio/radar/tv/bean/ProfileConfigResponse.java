package com.obvolio.radar.tv.bean;

import java.util.List;

/**
 * Profile choice lists; "refresh" tells whether the stored lists (of version "configVersion") must be replaced.
 */
public class ProfileConfigResponse extends ObvoLioResponse {

    @com.google.gson.annotations.SerializedName("data")
    private Data responseData;

    public Data getResponseData() {
        return responseData;
    }

    public void setResponseData(Data responseData) {
        this.responseData = responseData;
    }

    public static class Data {
        private boolean refresh;
        private String configVersion;
        private ConfigInfo configInfo;

        public boolean isRefresh() {
            return refresh;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        public String getConfigVersion() {
            return configVersion;
        }

        public void setConfigVersion(String configVersion) {
            this.configVersion = configVersion;
        }

        public ConfigInfo getConfigInfo() {
            return configInfo;
        }

        public void setConfigInfo(ConfigInfo configInfo) {
            this.configInfo = configInfo;
        }

    }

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

        public void setRelationShip(List<String> relationShip) {
            this.relationShip = relationShip;
        }

        public List<String> getPersonality() {
            return personality;
        }

        public void setPersonality(List<String> personality) {
            this.personality = personality;
        }

        public List<String> getSports() {
            return sports;
        }

        public void setSports(List<String> sports) {
            this.sports = sports;
        }

        public List<String> getMusic() {
            return music;
        }

        public void setMusic(List<String> music) {
            this.music = music;
        }

        public List<String> getFood() {
            return food;
        }

        public void setFood(List<String> food) {
            this.food = food;
        }

        public List<String> getMovies() {
            return movies;
        }

        public void setMovies(List<String> movies) {
            this.movies = movies;
        }

        public List<String> getBooks() {
            return books;
        }

        public void setBooks(List<String> books) {
            this.books = books;
        }

        public List<String> getTravel() {
            return travel;
        }

        public void setTravel(List<String> travel) {
            this.travel = travel;
        }

    }
}
