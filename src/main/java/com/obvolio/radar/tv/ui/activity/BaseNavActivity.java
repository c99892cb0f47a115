/*
 * Base activity that wraps each subclass screen in a shared layout, with a navigation bar above a
 * content frame, and plays slide animations on entry and exit. onCreate wires the bar's clicks to
 * this activity and then inflates the subclass layout into the frame. The show methods rely on
 * navigationView being set there first.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.NavigationView;

public abstract class BaseNavActivity extends BaseActivity implements NavigationView.NavigationListener {
    protected NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 进入动画
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        // 设置自定义的标题栏
        setContentView(R.layout.activity_base_nav);
        final FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setClickCallback(this);
        // A layout id of zero or below skips inflation and leaves the content frame empty, for
        // subclasses that build their views in code.
        if (getLayoutId() > 0) {
            getLayoutInflater().inflate(getLayoutId(), flContent, true);
        }
    }

    protected abstract int getLayoutId();

    /**
     * 展示标题
     *
     * @param title
     */
    protected void showTitle(String title) {
        navigationView.setTitle(title);
    }

    /**
     * 展示右侧文本
     *
     * @param rightText
     */
    protected void showRightText(String rightText) {
        navigationView.setRightText(rightText);
    }

    /**
     * 展示右侧图标
     *
     * @param rightImg
     */
    protected void showRightImage(int rightImg) {
        navigationView.setRightImage(rightImg);
    }

    /**
     * The left bar button acts as back and goes through the overridden finish, so the exit
     * animation plays.
     */
    @Override
    public void onLeftClick() {
        finish();
    }

    // 以下方法子界面有需要就覆写
    @Override
    public void onRightClick() {

    }

    @Override
    public void onRightIcon2Click() {

    }

    @Override
    public void finish() {
        super.finish();
        // 返回动画
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }
}
