/*
 * Turns taps on a row of share items into index callbacks on a ShareWayListener, and in one icon
 * mode also keeps a per-item selected state with matching drawables. Each constructor makes this
 * view the click listener of every item the base class reports through getSize(). A tap is ignored
 * until both shareLayout and the listener exist. With iconType 4 and changeIcon set, a tap toggles
 * that item, clears the item chosen before it, and redraws all four icons. getSelectePlateform
 * then reads the first set state back.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.share.ShareWayListener;
import com.obvolio.radar.tv.ui.view.refresh.BaseShareButton;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * 分享View
 */
public class ShareButton extends BaseShareButton implements View.OnClickListener{
    private final static String TAG = ShareButton.class.getName();
    /**
     * Stays null until setOnShareItemClickListener is called, and onClick drops every tap while it
     * is null.
     */
    private ShareWayListener onShareItemClickListener = null;
    /**
     * 当前选择的平台
     */
    private int selectedPlatform = -1;

    private boolean changeIcon = false;

    /**
     * Chooses between handleStatefulClick and handleClick, but only while iconType is 4.
     */
    public void setChangeIcon(boolean change){
        changeIcon = change;
    }

    @Override
    public void onClick(View v) {
        LogUtil.debug("debug_log", TAG + "-->点击事件");
        if (shareLayout == null || onShareItemClickListener == null) return;
        // icon type 4 toggles a selected state per platform
        if (iconType == 4) {
            if(changeIcon){
                handleStatefulClick(v);
            }else {
                handleClick(v);
            }
        } else {
            // In any other icon mode, every item is matched by identity, and its position in
            // shareItems is passed on without touching any icon.
            for (int i = 0; i < shareItems.size(); i++) {
                if (v == shareItems.get(i)) {
                    onShareItemClickListener.onShareWaySelected(i, false);
                }
            }
        }
    }

    /**
     * Handles only indexes 0 to 3, so shareItems must hold at least four items in this mode.
     * Example: with selectedPlatform 2, tapping item 1 sets selectedStates[2] to false, flips
     * selectedStates[1] to true and stores 1. Tapping item 1 again flips it back to false while
     * selectedPlatform stays 1, and getSelectePlateform then returns -1.
     */
    private void handleStatefulClick(View v){
        if (v == shareItems.get(1)) {
            if(selectedPlatform!=1 && selectedPlatform!=-1){
                selectedStates[selectedPlatform] = false;
            }
            selectedStates[1] = !selectedStates[1];
            selectedPlatform = 1;
            onShareItemClickListener.onShareWaySelected(1, false);
        } else if (v == shareItems.get(2)) {
            if(selectedPlatform!=2 && selectedPlatform!=-1){
                selectedStates[selectedPlatform] = false;
            }
            selectedStates[2] = !selectedStates[2];
            selectedPlatform = 2;
            onShareItemClickListener.onShareWaySelected(2, false);
        } else if (v == shareItems.get(3)) {
            if(selectedPlatform!=3 && selectedPlatform!=-1){
                selectedStates[selectedPlatform] = false;
            }
            selectedStates[3] = !selectedStates[3];
            selectedPlatform = 3;
            onShareItemClickListener.onShareWaySelected(3, false);
        } else if (v == shareItems.get(0)) {
            if(selectedPlatform!=0 && selectedPlatform!=-1){
                selectedStates[selectedPlatform] = false;
            }
            selectedStates[0] = !selectedStates[0];
            selectedPlatform = 0;
            onShareItemClickListener.onShareWaySelected(0, false);
        }
        // Redraws every icon, not just the tapped one, because a tap can also clear the item that
        // was selected before.
        refreshIcons();
    }

    /**
     * Reports the tapped index (0 to 3) without changing any state or icon.
     */
    private void handleClick(View v){
        if (v == shareItems.get(1)) {
            onShareItemClickListener.onShareWaySelected(1, false);
        } else if (v == shareItems.get(2)) {
            onShareItemClickListener.onShareWaySelected(2, false);
        } else if (v == shareItems.get(3)) {
            onShareItemClickListener.onShareWaySelected(3, false);
        } else if (v == shareItems.get(0)) {
            onShareItemClickListener.onShareWaySelected(0, false);
        }
    }

    public void setOnShareItemClickListener (ShareWayListener listener) {
        this.onShareItemClickListener = listener;
    }

    public void setShareOrientation(int orientation) {
        this.setOrientation(orientation);
    }

    public ShareButton(Context context) {
        super(context);
        for(int i = 0; i < getSize(); i++){
            shareItems.get(i).setOnClickListener(this);
        }
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        for(int i = 0; i < getSize(); i++){
            shareItems.get(i).setOnClickListener(this);
        }
    }

    public ShareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        for(int i = 0; i < getSize(); i++){
            shareItems.get(i).setOnClickListener(this);
        }
    }

    private void refreshIcons(){
        refreshFacebookIcon();
        refreshTwitterIcon();
        refreshInstagramIcon();
        refreshLsIcon();
    }

    /**
     * Index 1 carries the Facebook drawables, 2 Twitter, 3 Instagram and 0 the ls pair, matching
     * the indexes used in handleStatefulClick.
     */
    private void refreshFacebookIcon() {
        if (!selectedStates[1]) {
            setItemIcon(1, R.drawable.share_facebook_normal);
        } else {
            setItemIcon(1, R.drawable.share_facebook_selected);
        }
    }

    private void refreshTwitterIcon() {
        if (!selectedStates[2]) {
            setItemIcon(2, R.drawable.share_twitter_normal);
        } else {
            setItemIcon(2, R.drawable.share_twitter_selected);
        }
    }

    private void refreshInstagramIcon() {
        if (!selectedStates[3]) {
            setItemIcon(3, R.drawable.share_instagram_normal);
        } else {
            setItemIcon(3, R.drawable.share_instagram_selected);
        }
    }

    private void refreshLsIcon() {
        if (!selectedStates[0]) {
            setItemIcon(0, R.drawable.icon_ls_gray);
        } else {
            setItemIcon(0, R.drawable.icon_ls_share);
        }
    }

    /**
     * Returns the lowest index whose state is set, or -1 if none is. The stateful click path
     * clears the earlier selection before toggling, so on its own it leaves at most one state set.
     */
    public int getSelectePlateform(){
        for(int i = 0; i < shareItems.size(); i++){
            if(selectedStates[i]) return i;
        }
        return -1;
    }


}
