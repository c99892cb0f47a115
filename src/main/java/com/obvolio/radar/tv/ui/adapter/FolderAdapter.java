/*
 * Shows image folders in a RecyclerView. Each row has a cover image, a name, an image count and a
 * selected mark. Items are ImageFolder objects held by BaseRecyclerAdapter. createItemViewHolder
 * inflates the row and passes in the base adapter's click listeners, and bindViewHolder loads the
 * cover with Glide from the folder's local path.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ImageFolder;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

public class FolderAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FolderAdapter(Context context) {
        super(context);
    }

    public FolderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.list_item_folder, parent, false);
        return new FolderViewHolder(v, itemClickListener, itemLongClickListener);

    }

    public void bindViewHolder(FolderViewHolder folderViewHolder, int position) {
        ImageFolder folder = (ImageFolder) getItem(position);
        String imgPath = "file://" + folder.getImgPath();
         // The placeholder is shown until the image loads. Glide also cancels any earlier load
         // into this reused ImageView.
         Glide.with(context).load(imgPath).centerCrop().placeholder(R.drawable.weibo_image_placeholder).into(folderViewHolder.cover);
        folderViewHolder.folderName.setText(folder.getName());
        // Appends a fixed suffix to the count, so 12 shows as the digits 12 followed by that
        // character.
        folderViewHolder.imageCount.setText(folder.getCount() + "\u5f20");
        // Sets visibility on every bind so that a recycled row does not keep the mark from the
        // folder it showed before.
        int visibility = folder.isSelected() ? View.VISIBLE : View.GONE;
        folderViewHolder.selectedIcon.setVisibility(visibility);
    }

    public static class FolderViewHolder extends BaseViewHolder {
        ImageView cover;
        TextView folderName;
        TextView imageCount;
        ImageView selectedIcon;


        public FolderViewHolder(View view, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(view, clickListener, longClickListener);
            cover = (ImageView) view.findViewById(R.id.imageView);
            folderName = (TextView) view.findViewById(R.id.tv_folder_name);
            imageCount = (TextView) view.findViewById(R.id.tv_folder_image_count);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_select);
        }
    }
}
