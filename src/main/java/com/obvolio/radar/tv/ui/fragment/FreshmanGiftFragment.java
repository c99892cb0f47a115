/*
 * Shows one page of gifts in a grid, taking its list from the parent PullStreamGiftFragment by the
 * page number in the label argument. It records selection both on the gift items and in the
 * parent. Only the page labelled "0" listens to GiftManager: when a combo ends with reason 2, it
 * sets the last gift aside, puts GiftManager's gift first and highlights that first cell with a
 * guide overlay. Clicking that cell, or a combo update of 3 or -1, ends the tip flow, and updates
 * of 3 or -1 also remove the listener and restore the list through updateGiftList. It assumes the
 * parent is a PullStreamGiftFragment and the label is numeric.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.fenranix.library.guide.Overlay;
import cn.fenranix.library.guide.ToolTip;
import cn.fenranix.library.guide.GuideViewHolder;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.GiftManager;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.adapter.GiftGridAdapter;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamGiftFragment;
import com.obvolio.radar.tv.util.DensityUtil2;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class FreshmanGiftFragment extends Fragment implements GiftManager.Listener {
    private static final String TAG = FreshmanGiftFragment.class.getName();
    private GridView gridView;
    private GiftGridAdapter giftAdapter;
    private String label;
    private List<GiftItemInfo> gifts;
    /**
     * Grid position last clicked on this page, -1 until the first click; used to clear the
     * previous item's chosen flag.
     */
    private int selectedPosition = -1;
    /**
     * The gift set aside while the tip is shown; non-null means the list was already rearranged,
     * so a retry does not move another gift.
     */
    private GiftItemInfo removedGift;
    private cn.fenranix.library.guide.TourGuide guideController;
    /**
     * True while the guide highlights cell 0, so that a click there ends the tip.
     */
    private boolean tipActive = false;
    private boolean tipShowing = false;
    /**
     * Goes from 0 to 1 once a tip has been highlighted, so later combo endings return at once.
     */
    private int tipStep = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("freshmanGift", "onCreate: tip ");
        // Only page "0" registers, so other pages never show the tip; newInstance always supplies
        // the label.
        if ((this.getArguments() != null)) {
            label = getArguments().getString("label");
            if( "0".equals(label) ) {
                GiftManager.getInstance().addListener(this);
            }
        }
    }


    @Override
    public void onComboEnded(int reason) {
        Log.d("freshmanGift", "startTip: ");
        // Only a reason-2 call made before any tip was highlighted goes on.
        if (tipStep != 0 || reason != 2) {
            return;
        }

        // With no gifts, the tip is skipped and listeners get update -1, which also makes this
        // page remove itself and restore its list.
        if( gifts == null ||  gifts.size() == 0 ) {
            GiftManager.getInstance().notifyComboUpdated(-1);
            return ;
        }

        GuideViewHolder holder = cn.fenranix.library.guide.GuideViewFactory.create(getContext(), null);
        holder.title.setVisibility(View.GONE);
        holder.description.setText(R.string.freshman_gift_tip_2);

        // Builds an overlay with no hole and with clicks disabled, placed under
        // over_giftpanel_tip_container, using the custom tip view as its tooltip offset by 7 dp
        // converted to pixels.
        guideController =
                cn.fenranix.library.guide.TourGuide.from(getActivity()).setParentId(R.id.over_giftpanel_tip_container)
                        .setOverlay(new Overlay().disableClick(true)
                                .setHolePadding(30, 30, 40, 20)
                                .setHoleType(1)
                                .setStyle(Overlay.Style.NoHole)
                                .setHoleDrawable(R.drawable.icon_freshman_gift_hole2)
                                .setBackgroundColor(Color.parseColor("#7F000000"))
                                .disableClickThroughHole(true))
                        .setToolTip(new ToolTip().setCustomView(holder.root).setShadow(false)
                                .setGravity(53)
                                .setArrowDirection(1)
                                .setAdjustment(ToolTip.Adjustment.START)
                                .setOffset(DensityUtil2.dpToPx(getContext(), 7.0F)));

        if (removedGift == null) {
            // For example, with gifts [A,B,C] and GiftManager's gift G, the list becomes [G,A,B]
            // and C is kept in removedGift. updateGiftList later drops G if its type is 98 and
            // appends C, giving [A,B,C] again.
            removedGift = gifts.remove(gifts.size() - 1 );
            GiftItemInfo fresh = GiftManager.getInstance().getGift();
            gifts.add(0, fresh);
            giftAdapter.notifyDataSetChanged();
        }

        // If the grid has no child laid out yet, nothing is highlighted and tipStep stays 0. A
        // later reason-2 call can then retry without moving another gift, since removedGift is
        // already set.
        if( gridView.getChildCount() > 0 ) {
            guideController.setHighlightedView(gridView.getChildAt(0));
            tipActive = true;
        }
        else{
            return;
        }
        tipStep = 1;
    }

    /**
     * States 3 and -1 both remove the listener and restore the list; -1 also clears tipActive and
     * dismisses the guide.
     */
    @Override
    public void onComboUpdated(int state) {
        // 清除事件离开的监听
        if( state == 3 ) {
            unregisterListener();
            updateGiftList();
            if( giftAdapter != null ){
                giftAdapter.notifyDataSetChanged();
            }
        }
        else if( state == -1 ) {
            unregisterListener();
            tipActive = false;
            updateGiftList();
            if( giftAdapter != null ){
                giftAdapter.notifyDataSetChanged();
            }
            if(guideController !=  null) {
                guideController.dismiss();
            }
        }
    }

    private void updateGiftList() {
        if( gifts != null ) {
            // Only a first item of type 98 is removed, so the head is left alone when no gift was
            // inserted.
            if(gifts.size() > 0 && gifts.get(0).getType() == 98) {
                gifts.remove(0);
            }
            if( removedGift != null ) {
                gifts.add(removedGift);
            }
        }
    }

    private void unregisterListener() {
        GiftManager.getInstance().removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.info("debug_log", TAG + "onCreateView()");
        View rootView = inflater.inflate(R.layout.fragment_gift, container, false);  //礼物布局
        gridView = (GridView) rootView.findViewById(R.id.gv_gift);

        setupItemClickListener();
        loadGifts();
        return rootView;
    }

    private void setupItemClickListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int clickedPosition, long l) {
                // Clicking the highlighted first cell ends the tip and notifies GiftManager with
                // combo end 3; the click is then handled like any other selection.
                if (tipActive && clickedPosition==0) {
                    tipActive = false;
                    guideController.dismiss();
                    GiftManager.getInstance().notifyComboEnded(3);
                }
                //获取选中礼物信息,获取该礼物isSelected,如果为0,设置为1;如果为1,设置为0
                GiftItemInfo itemInfo = giftAdapter.getGifts().get(clickedPosition);
                int isSelected = itemInfo.getIsChosen();
                // The parent's selected index holds the page number of the last page with a
                // selection; when it differs from this page, the parent records this page and is
                // given the earlier page number to update.
                int flagCurrPosition = ((PullStreamGiftFragment)getParentFragment()).getSelectedIndex();
                int itemPosition = Integer.valueOf(label);
                if (flagCurrPosition != itemPosition) {
                    // 选中不同的礼物,那么flagCurrPosition中保存的上次选中的礼物的isSelected修改为0
                    ((PullStreamGiftFragment)getParentFragment()).setSelectedIndex(itemPosition);  // 设置新选中礼物位置
                    ((PullStreamGiftFragment)getParentFragment()).updateLastFragment(flagCurrPosition);   //上次选中礼物位置
                }
                // Toggles the gift: an unchosen gift becomes chosen and the parent's selected
                // gift, and clicking a chosen gift clears both.
                if (isSelected == 0) {
                    // 该礼物没有选中,设置该item为选中
                    giftAdapter.getGifts().get(clickedPosition).setIsChosen(1);
                    LogUtil.debug("debug_log", TAG + "--> 设置选中的礼物 itemInfo =" + itemInfo + "  isSelected=" + itemInfo.getIsChosen());
                    ((PullStreamGiftFragment)getParentFragment()).setSelectedGift(itemInfo);
                } else {
                    // 该礼物已经选中,设置该item为未选中
                    giftAdapter.getGifts().get(clickedPosition).setIsChosen(0);
                    ((PullStreamGiftFragment)getParentFragment()).setSelectedGift((GiftItemInfo) null);
                }
                if (selectedPosition != -1 && selectedPosition != clickedPosition) {
                    // selectedPosition=-1,表示刚进入,只点击了该标签下的礼物一次
                    // selectedPosition!= -1 且没有选择不同的礼物,表示进入点击了该标签下的礼物多次
                    // selectedPosition!= -1 且 selectedPosition!=clickedPosition,表示选择了不同的礼物
                    giftAdapter.getGifts().get(selectedPosition).setIsChosen(0);
                    giftAdapter.refreshItem(selectedPosition, gridView);
                }
                // Only the clicked cell and, when it differs, the previous one are passed to
                // refreshItem, rather than notifying the whole adapter.
                giftAdapter.refreshItem(clickedPosition, gridView);
                selectedPosition = clickedPosition;
            }
        });
    }

    private void loadGifts() {
        // label must parse as an integer here, or Integer.valueOf throws NumberFormatException.
        gifts = ((PullStreamGiftFragment)getParentFragment()).getPageGifts(Integer.valueOf(label));
        giftAdapter = new GiftGridAdapter(getActivity(), gifts);
        gridView.setAdapter(giftAdapter);
    }


    // 销毁页面的时候,需要移除礼物数据返回监听
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs for every page, including pages that never registered.
        unregisterListener();
    }

    /**
     * 创建礼物页
     */
    public static FreshmanGiftFragment newInstance(String position) {
        // The position string becomes the label that picks both the page's gifts and whether the
        // page listens for the tip.
        Bundle args = new Bundle();
        args.putString("label", position);
        FreshmanGiftFragment fragment = new FreshmanGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GiftGridAdapter getAdapter() {
        return giftAdapter;
    }
}
