/*
 * FuItemBean holds one sticker's id, name, icon URL and bundle, plus its changeable state:
 * progress, the downloadPerSize text and the download and selected flags.
 * FaceUnityPageAdapter.updateItemView reads selected, download and downloadPerSize to draw a cell.
 * Code that changes these fields must call updateItemView or notify the adapter, or the cell keeps
 * showing the old state.
 */
package com.obvolio.radar.tv.faceunity;

import java.io.Serializable;

/**
 * One AR sticker of the effects panel: its name, icon and effect bundle (downloaded on use), the
 * download state and whether it is selected.
 */
public class FuItemBean implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String bundle;
    /**
     * progress is an int with no range checks. downloadPerSize is the text the adapter actually
     * shows.
     */
    private int progress;
    private String downloadPerSize;
    /**
     * While this is true, the adapter hides the progress label whatever downloadPerSize holds.
     */
    private boolean download;
    /**
     * This flag drives both the cell's selected state and its translucent white background.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBundle() {
        return bundle;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
