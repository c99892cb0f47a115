/*
 * Base for partner screens: subclasses place their single fragment in a container with addFragment
 * and can draw content under a transparent status bar with applyStatusBarStyle. Swipe-back is off
 * unless a subclass overrides isEnableSwipeBack, as the screens here do.
 */
package com.obvolio.radar.tv.partner.ui.activity;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;

public abstract class BasePartnerActivity extends BaseActivity {

    /**
     * Adds rather than replaces, so a second call on the same container stacks another fragment.
     * The commit runs asynchronously and throws if made after state has been saved.
     */
    protected void addFragment(int containerViewId, Fragment fragment) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerViewId, fragment);
        transaction.commit();
    }

    /**
     * Nothing happens below API 21. Style 1 on API 23 gets all three flags, while style 1 on API
     * 22 or any other style gets only layout fullscreen and layout stable.
     */
    protected void applyStatusBarStyle(Window w, int statusBarStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Style 1 asks for dark status bar icons, available from API 23 on
            int vis = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarStyle == 1 ?
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            w.getDecorView().setSystemUiVisibility(vis);
            w.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }
}
