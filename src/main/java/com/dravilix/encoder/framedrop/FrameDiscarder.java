package com.dravilix.encoder.framedrop;

/**
 * Decides which frames to drop to bring an input frame rate down to a maximum: of each
 * inputFps frames, inputFps - maxFps are dropped, spread evenly.
 */
public class FrameDiscarder {

    private int maxFps;
    private int inputFps;
    private double credit;

    public FrameDiscarder(int maxFps, int inputFps) {
        setFrameInfo(maxFps, inputFps);
    }

    public void setFrameInfo(int maxFps, int inputFps) {
        this.maxFps = maxFps;
        this.inputFps = inputFps;
        this.credit = 0;
    }

    public boolean shouldDiscard() {
        if (inputFps <= maxFps || inputFps <= 0) {
            return false;
        }
        credit += (double) maxFps / inputFps;
        if (credit >= 1) {
            credit -= 1;
            return false;
        }
        return true;
    }
}
