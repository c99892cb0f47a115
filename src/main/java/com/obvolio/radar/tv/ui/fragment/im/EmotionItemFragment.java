/*
 * shows a list of emotions as swipeable pages of a seven-column grid. newInstance stores the list
 * in the arguments; onViewCreated reads it back, works out how many pages of 20 it needs and hands
 * both to a PagerAdapter that inflates one RecyclerView per page. Each grid's EmotionAdapter
 * always has 21 cells and maps them onto the shared list by page offset, with the last cell as a
 * delete key. Taps are posted on the app's EventBus as "on_emotion_click" with the Emotion or
 * "on_emotion_delete_click" with null.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.Emotion;
import com.obvolio.radar.tv.ui.fragment.TokenErrorFragment;
import com.obvolio.radar.tv.ui.view.RatioRelativeLayout;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class EmotionItemFragment extends TokenErrorFragment {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * the list travels as a Serializable under the key "obj", which onViewCreated reads back with
     * the same key and casts to ArrayList<Emotion>.
     */
    public static EmotionItemFragment newInstance(ArrayList<Emotion> emotions) {
        EmotionItemFragment fragment = new EmotionItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", emotions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion_item, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 20 emotions per page
        ArrayList<Emotion> emotions = (ArrayList<Emotion>) getArguments().getSerializable("obj");
        // ceiling division by 20: 45 emotions give 2 with remainder 5, so 3 pages; 40 give exactly
        // 2; an empty list gives 0 pages.
        int count = emotions.size() / 20;
        if (emotions.size() % 20 > 0) {
            count++;
        }
        EmotionPagerAdapter adapter = new EmotionPagerAdapter(count, emotions);
        viewPager.setAdapter(adapter);

    }

    /**
     * pages here are plain views rather than fragments; the view built in instantiateItem is also
     * the key object, which is why isViewFromObject compares with == and destroyItem casts the
     * object back to a View.
     */
    private class EmotionPagerAdapter extends PagerAdapter {
        private int count;
        ArrayList<Emotion> emotions;

        EmotionPagerAdapter(int count, ArrayList<Emotion> emotions) {
            this.count = count;
            this.emotions = emotions;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // the inherited default reports POSITION_UNCHANGED, so existing pages are kept rather
            // than rebuilt on notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // inflated without attaching, so it has to be added to container below before it is
            // returned.
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_emotion_item, container, false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            // seven columns with 21 cells give the three rows that the outer fragment's height
            // formula allows for.
            recyclerView.setLayoutManager(new GridLayoutManager(EmotionItemFragment.this.getContext(), 7));

            // no divider below the last of the three rows
            RecyclerView.ItemDecoration decoration = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                    .colorResId(R.color.transparent)
                    .sizeResId(R.dimen.spacing_emotion)
                    .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                        @Override
                        public boolean shouldHideDivider(int position, RecyclerView parent) {
                            // cells 0-6 form row one and 7-13 row two, so positions 14 to 20 are
                            // the third row.
                            return position >= 14;
                        }
                    }).build();
            recyclerView.addItemDecoration(decoration);

            // every page gets the full list plus its own index, and EmotionAdapter picks its slice
            // from these.
            recyclerView.setAdapter(new EmotionAdapter(container.getContext(), emotions, position));

            container.addView(view);
            return view;
        }
    }

    /**
     * grid adapter for one page over the whole emotion list; the page field selects which 20
     * entries it shows.
     */
    private static class EmotionAdapter extends BaseRecyclerAdapter {

        private int page;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
            bindHolder((EmotionViewHolder) holder, p);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createHolder(parent, i);
        }

        public EmotionAdapter(Context context, List<Emotion> data, int page) {
            super(context, data);
            this.page = page;
        }

        @Override
        public int getItemCount() {
            // fixed at 21 whatever the list size: 20 emotion slots plus the delete key, with slots
            // past the list end handled in bindHolder.
            return 21;
        }

        public EmotionViewHolder createHolder(ViewGroup parent, int viewType) {
            RatioRelativeLayout layout = (RatioRelativeLayout) layoutInflater.inflate(R.layout.item_emotion, parent, false);
            return new EmotionViewHolder(layout, itemClickListener, itemLongClickListener);
        }

        public void bindHolder(EmotionViewHolder holder, int position) {
            // the last cell of every page is the delete key
            if (position == 20) {
                holder.emotionImage.setImageResource(R.drawable.compose_emotion_delete);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getInstance().post("on_emotion_delete_click", null);
                    }
                });
                return;
            }
            // e.g. page 2, position 5 gives index 45; with 45 emotions only positions 0-4 of page
            // 2 (indices 40-44) have data, and positions 5-19 take the else branch.
            final int index = page * 20 + position;
            if (index < getItems().size()) {
                final Emotion emotion = (Emotion) getItem(index);
                holder.emotionImage.setImageResource(emotion.drawableId);
                holder.emotionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getInstance().post("on_emotion_click", emotion);
                        LogUtil.debug("", "emotion click key " + emotion.key);
                    }
                });
            } else {
                // cells past the list end are hidden with GONE, so the last page shows only real
                // emotions and the delete key.
                holder.emotionImage.setImageResource(R.drawable.emoji_0x1f3e0);
                holder.itemView.setVisibility(View.GONE);
            }
        }


    }

    /**
     * looks up the ImageView once when the holder is created so each bind can reuse it.
     */
    public static class EmotionViewHolder extends BaseViewHolder {
        private ImageView emotionImage;

        public EmotionViewHolder(View itemView,
                                 OnItemClickListener itemClickListener,
                                 OnItemLongClickListener longClickListener) {
            super(itemView, itemClickListener, longClickListener);

            emotionImage = (ImageView) itemView.findViewById(R.id.iv_emotion);
        }

    }
}
