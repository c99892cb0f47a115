/*
 * GestureDetector listener that forwards single taps to a target view: only onSingleTapUp acts,
 * and every other callback consumes nothing.
 */
package com.obvolio.radar.tv.ui.view.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 *  实现了把View的TouchEvent转发到其他View的功能
 */
public class ViewTouchForwarder implements GestureDetector.OnGestureListener {

    private View target;

    public ViewTouchForwarder(View target){
        this.target = target;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Only an up event is forwarded; the down that started the tap is not sent to the target.
        int action = e.getAction();
        boolean ret = false;
        switch(action){
            case MotionEvent.ACTION_UP:
                int eventX = (int)e.getRawX();
                int eventY = (int)e.getRawY();
                int[] location=new int[2];
                target.getLocationOnScreen(location);      //获取在整个屏幕内的绝对坐标

                System.out.println("eventX = " + eventX + ", eventY" + eventY +"view--->x坐标:" + location[0] + "view--->y坐标:" + location[1]);

                int view_left = location[0];
                int view_right = location[0] + target.getWidth();
                int view_top = location[1];
                int view_bottom = location[1] + target.getHeight();

                //判断事件是否在View范围以内
                if (view_left < eventX && eventX < view_right && view_top < eventY && eventY < view_bottom){
                    ret = target.dispatchTouchEvent(e); //这里没有用this.dispatchTouchEvent
                }
                break;
            default:

        }
        // Returns the target's dispatch result, or false when the tap falls outside.
        return ret;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
