/*
 * Builds and drives the paint menu, pushing the chosen colour and stroke size to an
 * AliyunICanvasController. createView must run first: it inflates the menu, puts three palette
 * pages (PaintColorFragment 0–2) into a ViewPager with a page indicator, and wires the size views
 * and the undo, done and repeal buttons. A swatch click goes from a fragment to colorListener,
 * which updates the canvas and the selected size view; the fragment then calls onFragmentActivated
 * so that the other pages hide their marks. PaintMenuListener receives the undo and done actions.
 */
package com.obvolio.obvolioTV.editor.effects.paint;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.common.utils.DensityUtil;
import com.aliyun.qupai.editor.AliyunICanvasController;
import com.obvolio.obvolioTV.PaintSizeView;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Paint menu view and logic handler.
 *
 */

public class PaintMenuController implements PaintColorFragment.PaintPageListener {

    private Context context;
    private View menuView;
    private ViewPager pager;
    private PaintPagerAdapter pagerAdapter;
    private CirclePageIndicator pageIndicator;
    private TextView undoButton;
    private TextView doneButton;
    private PaintSizeView sizeSmall;
    private PaintSizeView sizeMedium;
    private PaintSizeView sizeLarge;
    private ImageView  repealButton;
    private PaintMenuListener listener;

    /**
     * Size view that is repainted with the current colour; it starts as the small one.
     */
    private PaintSizeView selectedSizeView;
    private int selectedColor;
    /**
     * Stays 0 until a size view is clicked; createView sets no size on the canvas.
     */
    private int selectedSize;

    private AliyunICanvasController canvasController;

    /**
     * Page order in the pager; also the set scanned by onFragmentActivated.
     */
    List<PaintColorFragment> fragments = new ArrayList<>();

    public PaintMenuController(AliyunICanvasController canvasController) {
        this.canvasController = canvasController;
    }

    public View createView(Context context, FragmentManager fm) {
        this.context = context;
        // Inflated with no parent, so findView only works after this assignment.
        menuView = android.view.View.inflate(this.context, R.layout.paint_menu_view, null);
        repealButton = (ImageView) findView(R.id.editor_paint_view_repeal);  // 撤掉前的笔画
        pager = (ViewPager) findView(R.id.editor_paint_view_pager);     // 页面Pager

        final PaintColorFragment first = PaintColorFragment.newInstance(0);
        final PaintColorFragment second = PaintColorFragment.newInstance(1);
        final PaintColorFragment third = PaintColorFragment.newInstance(2);

        fragments.add(first);
        fragments.add(second);
        fragments.add(third);
        //创建PaintPagerAdapter 下方填充RecyclerVie要用的Fragment
        pagerAdapter = new PaintPagerAdapter(fm, fragments);
        //设置adapter
        pager.setAdapter(pagerAdapter);
        //设置预加载数量
        pager.setOffscreenPageLimit(2);
        //设置监听
        first.setColorListener(colorListener);
        // Set before the fragments create their views. This listener is not a
        // CaptionChooserMediator, so each page starts with the default colour resource, the same
        // colour given to the canvas below.
        second.setColorListener(colorListener);
        third.setColorListener(colorListener);
        first.setPageListener(this);
        second.setPageListener(this);
        third.setPageListener(this);
        //回到翻页区域
        pageIndicator = (CirclePageIndicator) findView(R.id.editor_paint_circle_page_indicator);
        pageIndicator.setViewPager(pager);

        undoButton = (TextView) findView(R.id.tv_undo_paint);  //返回
        doneButton = (TextView) findView(R.id.tv_done_paint);  //完成

        sizeSmall = (PaintSizeView) findView(R.id.paint_view_one);
        sizeMedium = (PaintSizeView) findView(R.id.paint_view_two);
        sizeLarge = (PaintSizeView) findView(R.id.paint_view_three);

        selectedSizeView = sizeSmall;
        // The default colour resource is the same one PaintColorFragment falls back to, so the
        // canvas and the grid start in agreement.
        selectedColor = ContextCompat.getColor(this.context, R.color.paint_size_view_selected_color);

        canvasController.setCurrentColor(selectedColor);  //设置画笔默认颜色

        sizeSmall.setOnClickListener(sizeClickListener);
        sizeMedium.setOnClickListener(sizeClickListener);
        sizeLarge.setOnClickListener(sizeClickListener);

        undoButton.setOnClickListener(toolClickListener);
        doneButton.setOnClickListener(toolClickListener);
        repealButton.setOnClickListener(toolClickListener);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {

                first.setSelectedColor(position);
                second.setSelectedColor(position);
                third.setSelectedColor(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        return menuView;
    }

    private void resetSizeSelection() {
        sizeSmall.setSelected(false);
        sizeMedium.setSelected(false);
        sizeLarge.setSelected(false);
    }


    /**
     * Called by a fragment after one of its swatches is clicked; every other page, compared by
     * identity, hides its mark.
     */
    @Override public void onFragmentActivated(PaintColorFragment fragment) {
        for (int i = 0; i < fragments.size(); i++) {
            PaintColorFragment f = fragments.get(i);
            if (f != fragment) {
                f.clearSelection();
            }
        }
    }


    /**
     * Keeps the controller's colour, the selected size view and the canvas on the same value.
     */
    private ColorAdapter.ColorChangeListener colorListener = new ColorAdapter.ColorChangeListener() {
        @Override public void onColorChanged(int position, int color) {
            selectedColor = color;
            selectedSizeView.setColor(color);
            canvasController.setCurrentColor(selectedColor);
        }
    };

    private android.view.View.OnClickListener sizeClickListener = new View.OnClickListener() {  //笔画大小点击监听
        @Override public void onClick(View v) {
            // Clears the selected state of all three size views.
            resetSizeSelection();
            selectedSizeView = (PaintSizeView) v;
            selectedSizeView.setColor(selectedColor);
            canvasController.setCurrentColor(selectedColor);

            // 5, 10 and 15 dp are converted to pixels; on a screen of density 2, for example,
            // small is about 10 px.
            if (v == sizeSmall) {
                selectedSize = DensityUtil.dip2px(context,5);
            } else if (v == sizeMedium) {
                selectedSize = DensityUtil.dip2px(context,10);
            } else if (v == sizeLarge) {
                selectedSize = DensityUtil.dip2px(context,15);
            }

            // Each size click sends both the colour and the size to the canvas.
            canvasController.setCurrentSize(selectedSize);
        }
    };


    private android.view.View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {


            switch (v.getId()) {
                case R.id.tv_undo_paint:                // 绘画界面的返回
                    // The back action wipes every stroke before notifying the listener.
                    canvasController.clear();                   //清楚所有画笔
                    if (listener != null) {
                        listener.onMenuAction(menuView);
                    }
                    break;
                case R.id.tv_done_paint:                // 绘画界面的完成
                    if (listener != null) {
                        // onDone is called before onMenuAction, and neither is called without a
                        // listener.
                        listener.onDone();
                        listener.onMenuAction(menuView);
                    }
                    break;
                case R.id.editor_paint_view_repeal:    // 绘画界面撤掉的Button
                    // Removes only the last stroke and does not notify the listener.
                    canvasController.undo();           //撤去上一笔画
                    break;
            }
        }
    };

    public void setListener(PaintMenuListener listener) {
        this.listener = listener;
    }

    private View findView(int id) {
        return menuView.findViewById(id);
    }

    public interface PaintMenuListener {
        void onMenuAction(View menuView);  //菜单动作回调
        void onDone();
    }
}
