/*
 * Shrinks each gallery item by how far it sits from the center and shifts it toward the center,
 * scaling around the bottom-middle point; it acts only when the manager's orientation is not 1.
 */
package com.obvolio.radar.tv.ui.view.FrameWork.layoutmanager.transform;

import android.view.View;

import com.obvolio.radar.tv.ui.view.FrameWork.layoutmanager.GalleryLayoutManager;

public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {

    /**
     * 按与中心的距离缩小item，并向中心平移
     */
    @Override
    public void transformItem(GalleryLayoutManager manager, View item, float fraction) {
        if (manager.getOrientation() != 1) {
            int galleryWidth = item.getWidth();
            int galleryHeight = item.getHeight();
            //等比例缩放
            item.setPivotX(galleryWidth / 2.0f);
            item.setPivotY(galleryHeight);
            float sc = 1 - Math.abs(fraction) * 0.1f;
            item.setScaleX(sc);
            item.setScaleY(sc);
            item.setRotation(fraction * 0);
            double hfWidth = galleryWidth / 2.0;
            double angle = 0 * Math.abs(fraction) / 360;
            double distance = hfWidth*Math.sin(angle);
            item.setTranslationY((float) distance);

            float itemWidth = galleryWidth, scale = (1-sc);
            double factor = fraction*0,cosrad = Math.cos(factor);
            // With fraction 0.5 and a 300 px wide item, sc is 0.95 and cos(0) is 1, so the shift
            // is 300 * 0.05 / 2 = 7.5 px, negated for positive fractions so the item moves toward
            // the center.
            double tranx = (itemWidth * scale)/2/cosrad;

            item.setTranslationX((float) tranx);
            if (fraction > 0){
                item.setTranslationX(-item.getTranslationX());
            }
        }
    }
}
