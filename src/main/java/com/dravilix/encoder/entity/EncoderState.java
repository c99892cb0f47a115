/*
 * Plain holder for the settings a config query returns, with getters and setters for four of the
 * flags and numbers. All booleans start false and both numbers 0, so a state nobody has filled
 * asks for no UDP, no HTTP-DNS and a zero bitrate and frame rate.
 */
package com.dravilix.encoder.entity;
/**
 * The push settings the config service answers: whether to use UDP (running) and HTTP-DNS (paused), the bitrate (width) and frame rate (height), and the bitrate adjust region.
 */
public class EncoderState {
    private boolean enabled = false;
    private boolean running = false;
    private boolean paused = false;
    private boolean mirrored = false;
    private int width = 0;
    private int height = 0;
    /**
     * Region starts null and has no setter here, so code reading getRegion must handle null.
     */
    private Region region;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean getMirrored() {
        return mirrored;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Region getRegion() {
        return region;
    }

    /** How the muxer steps the bitrate. */
    public static class Region {
        private int adjustStep;
        private int adjustIntervalSec;
        private int adjustUpperBound;
        private int adjustLowerBound;

        public int getAdjustStep() {
            return adjustStep;
        }

        public int getAdjustIntervalSec() {
            return adjustIntervalSec;
        }

        public int getAdjustUpperBound() {
            return adjustUpperBound;
        }

        public int getAdjustLowerBound() {
            return adjustLowerBound;
        }
    }

}
