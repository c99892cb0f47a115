/*
 * Shows local images in a grid and lets the user mark up to maxCount of them, tracking selection
 * by file path in selectedPaths. onBindViewHolder restores each cell's selected look from that
 * list and tags the check mark with its Image; the check mark's click handler in ImageViewHolder
 * toggles the path, plays a pulse animation on selection and reports the new state to
 * OnImageSelectListener. Because ImageViewHolder is an inner class it reads and changes the
 * adapter's selectedPaths and maxCount directly.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.Image;
import com.obvolio.radar.tv.ui.view.RatioImageView;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends BaseRecyclerAdapter<Image, BaseViewHolder> {

    /**
     * Selection is keyed by path, so two Image objects with the same path count as one selection.
     */
    private List<String> selectedPaths;
    /**
     * Upper bound on selections; also used as the initial capacity of the list.
     */
    private int maxCount;
    private OnImageSelectListener listener;

    /**
     * @param maxCount 可选择最大的数量
     */
    public GridImageAdapter(Context context, int maxCount) {
        super(context);
        selectedPaths = new ArrayList<>(maxCount);
        this.maxCount = maxCount;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(itemView, itemClickListener, itemLongClickListener);
    }

    public void setListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so later clicks change what the caller holds.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Replaces the list reference; the given list is then mutated by clicks, and rows already on
     * screen keep their old look until they are bound again.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        if (!(baseViewHolder instanceof ImageViewHolder)) {
            return;
        }
        ImageViewHolder holder = (ImageViewHolder) baseViewHolder;
        Image image = (Image) getItem(position);
        // Recycled views may show another image's state, so both the check mark and the overlay
        // are set explicitly on every bind.
        boolean isSelected = selectedPaths.contains(image.getPath());
        holder.selectCheckBox.setSelected(isSelected);
        // The tag is how the click handler learns which image this check mark belongs to after the
        // view is recycled.
        holder.selectCheckBox.setTag(image);
        holder.viewShaw.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // The path is a local file, so it is turned into a file URI for Glide.
        String url = "file://" + image.getPath();
        Glide.with(context)
                .load(url)
                .centerCrop().placeholder(R.drawable.weibo_image_placeholder).into(holder.imageView);
    }

    public class ImageViewHolder extends BaseViewHolder {

        @BindView(R.id.image_view)
        RatioImageView imageView;
        @BindView(R.id.select_check_box)
        ImageView selectCheckBox;
        @BindView(R.id.view_shaw)
        View viewShaw;

        public ImageViewHolder(View itemView, OnItemClickListener listener, OnItemLongClickListener longClickListener) {
            super(itemView, listener, longClickListener);
            ButterKnife.bind(this, itemView);
            // The click toggles by looking the tagged image's path up in selectedPaths, not by
            // reading the view's selected state.
            selectCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Image image = (Image) v.getTag();
                    // Deselecting is always allowed; selecting stops silently once the list is
                    // full, e.g. with maxCount 9 and 9 paths selected a tenth tap changes nothing
                    // and the listener is not called.
                    if (selectedPaths.contains(image.getPath())) {
                        // 取消选择
                        v.setSelected(false);
                        viewShaw.setVisibility(View.GONE);
                        selectedPaths.remove(image.getPath());
                    } else {
                        // 选择图片
                        if (getSelectedPaths().size() >= maxCount) {
                            return;
                        }
                        v.setSelected(true);
                        viewShaw.setVisibility(View.VISIBLE);
                        // 放大缩小动画
                        AnimatorSet set = new AnimatorSet();
                        // Both axes go 1.0 to 1.15 to 1.0 at the same time, a short pulse that
                        // leaves the check mark at its normal size.
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, View.SCALE_X, 1.00f, 1.15f, 1.00f);
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.00f, 1.15f, 1.00f);
                        set.playTogether(animatorY, animatorX);
                        set.start();
                        selectedPaths.add(image.getPath());
                    }

                    // The flag reports the state after the toggle, read back from selectedPaths.
                    if (GridImageAdapter.this.listener != null) {
                        GridImageAdapter.this.listener.onImageSelected(selectedPaths.contains(image.getPath()), image);
                    }
                }
            });
        }
    }

    public interface OnImageSelectListener {
        boolean onImageSelected(boolean select, Image image);
    }

}
