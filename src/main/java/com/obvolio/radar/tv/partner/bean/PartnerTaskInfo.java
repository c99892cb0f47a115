/*
 * Holds a partner's starter-task progress and three level tracks, as Gson reads them from
 * camelCase JSON keys. The outer class carries the starter-task counts, the task list, and one
 * LevelProgress each for the streamer, contributor and partner tracks. The two nested static
 * classes each describe a single task or a single track. Every value is read through getters, and
 * no field is computed from another.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Partner, Contributor and streamer levels and partner starter tasks
 */
@SuppressWarnings("unused")
public class PartnerTaskInfo {

    /**
     * Stored as sent and not counted from starterTasks, so it can differ from the list size.
     */
    @Expose
    @SerializedName("totalStarterTask")
    int totalStarterTasks;

    @Expose
    @SerializedName("completeStarterTask")
    int completedStarterTasks;

    /**
     * Each of the three tracks is null when its key is missing from the JSON.
     */
    @Expose
    @SerializedName("streamerLevel")
    LevelProgress streamerLevel;

    @Expose
    @SerializedName("contributorLevel")
    LevelProgress contributorLevel;

    @Expose
    @SerializedName("partnerLevel")
    LevelProgress partnerLevel;

    /**
     * Gson builds this class through its no-argument constructor, so the empty list stays when the
     * key is absent; 9 is only an initial capacity, not a limit.
     */
    @Expose
    @SerializedName("starterTasksList")
    List<StarterTask> starterTasks = new ArrayList<>(9);

    public int getTotalStarterTasks() {
        return totalStarterTasks;
    }

    public int getCompletedStarterTasks() {
        return completedStarterTasks;
    }

    public List<StarterTask> getStarterTasks() {
        return starterTasks;
    }

    public LevelProgress getStreamerLevel() {
        return streamerLevel;
    }

    public LevelProgress getContributorLevel() {
        return contributorLevel;
    }

    public LevelProgress getPartnerLevel() {
        return partnerLevel;
    }

    /**
     * Class representing the progress of a task in the task list
     */
    public static class StarterTask {

        @Expose
        @SerializedName("name")
        String name;

        @Expose
        @SerializedName("point")
        long point;

        @Expose
        @SerializedName("progressComplete")
        int progressComplete;

        @Expose
        @SerializedName("progressTotal")
        int progressTotal;

        public String getName() {
            return name;
        }

        public long getPoint() {
            return point;
        }

        public int getProgressComplete() {
            return progressComplete;
        }

        public int getProgressTotal() {
            return progressTotal;
        }
    }

    /**
     * Class representing the progress of a leveling system
     */
    public static class LevelProgress {

        @Expose
        @SerializedName("currentLevel")
        int currentLevel;

        @Expose
        @SerializedName("nextLevel")
        int nextLevel;

        @Expose
        @SerializedName("point")
        long point;

        @Expose
        @SerializedName("progressComplete")
        int progressComplete;

        @Expose
        @SerializedName("progressTotal")
        int progressTotal;

        /**
         * Stored as sent; this class does not derive it from progressComplete and progressTotal.
         */
        @Expose
        @SerializedName("percent")
        float percent;

        public int getCurrentLevel() {
            return currentLevel;
        }

        public int getNextLevel() {
            return nextLevel;
        }

        public long getPoint() {
            return point;
        }

        public int getProgressComplete() {
            return progressComplete;
        }

        public int getProgressTotal() {
            return progressTotal;
        }

        /**
         * Returns the same value as getCurrentLevel.
         */
        public int getLevel() {
            return currentLevel;
        }

        public float getPercent() {
            return percent;
        }
    }
}
