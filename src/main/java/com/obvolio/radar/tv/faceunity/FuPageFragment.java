/*
 * Shows one page of items as a five-column grid and keeps at most one tapped item per page marked
 * as selected. A tap toggles that item, clears the page's previous pick and, through the parent
 * BaseSelectFragment, makes this page the parent's selected page. A subscription to the
 * selected-item bus event tracks the selected item across pages. It is opened in onActivityCreated
 * and closed in onDestroyView, while the bus registration lasts from construction to onDestroy.
 */
package com.obvolio.radar.tv.faceunity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.multithreaddownload.c_2;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.SelectedFuEvents;
import com.obvolio.radar.tv.ui.fragment.BaseSelectFragment;
import com.obvolio.radar.tv.util.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;
import rx.Subscription;

public class FuPageFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Index of this page among the parent's pages, compared with the parent's selected index on
     * every tap.
     */
    private int label;
    List<FuItemBean> items;

    private Observable<FuItemBean> selectionObservable = EventBus.getInstance().register(SelectedFuEvents.selectedFuItemChangedEvent);
    /**
     * Adapter position of the last tapped item, or -1 before any tap; it is not reset when that
     * item is toggled off again.
     */
    private int selectedPosition = -1;
    private Subscription selectionSubscription;
    /**
     * Item last reported by the bus that belongs to this page, or null.
     */
    private FuItemBean selectedItem;
    private FaceUnityPageAdapter adapter;

    public static FuPageFragment newInstance(List<FuItemBean> items, int label) {
        Bundle args = new Bundle();
        args.putInt("label", label);
        // The items also go in the arguments, so a page the system rebuilds (rotation, process
        // restore) through the default constructor has them too.
        args.putSerializable("items", new ArrayList<>(items));

        FuPageFragment fuPageFragment = new FuPageFragment();

        fuPageFragment.items = items;
        fuPageFragment.setArguments(args);
        return fuPageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            label = arguments.getInt("label");
            // From here on items refers to the list stored in the arguments rather than the list
            // passed to newInstance.
            items = (List<FuItemBean>) arguments.getSerializable("items");
        }
    }

    public List<FuItemBean> getItems() {
        return items;
    }

    public FaceUnityPageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = getView().findViewById(R.id.rv);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new FaceUnityPageAdapter(getContext(), items);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FaceUnityPageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( int position) {
                Fragment parentFragment = getParentFragment();
                // The cast requires this page to sit inside a BaseSelectFragment; any other parent
                // throws ClassCastException.
                int selectedIndex = ((BaseSelectFragment) parentFragment).getSelectedIndex(); //获取当前选中的分页
                //如果点击的不是当前选中的分页
                if(selectedIndex != label){
                    ((BaseSelectFragment) parentFragment).setSelectedIndex(label);
                    ((BaseSelectFragment) parentFragment).selectPosition(selectedIndex);
                }

                if (items.get(position).isSelected()) {
                    items.get(position).setSelected(false);
                } else {
                    items.get(position).setSelected(true);
                }

                // Example: with selectedPosition 2, tapping item 4 turns 4 on, turns 2 off,
                // redraws both and stores 4. Tapping 4 again only turns it off and leaves
                // selectedPosition at 4.
                if (selectedPosition != -1 && selectedPosition != position) {
                    items.get(selectedPosition).setSelected(false);
                    FaceUnityPageAdapter.ViewHolder lastHolder = (FaceUnityPageAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                    adapter.updateItemView(selectedPosition, lastHolder);
                }
                FaceUnityPageAdapter.ViewHolder currentHolder = (FaceUnityPageAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                adapter.updateItemView(position, currentHolder);
                selectedPosition = position;
            }
        });

        // Selection events from the bus are handled on the main thread
        selectionSubscription = selectionObservable.subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FuItemBean>() {
                    @Override
                    public void call(FuItemBean fuItemBean) {
                        updateSelection(fuItemBean);
                    }

                    // The previous item's flag is cleared first. An item from another page leaves
                    // selectedItem null. Reporting the current item again clears it and returns
                    // before the grid is redrawn.
                    public void updateSelection(FuItemBean fuItemBean) {
                        if (selectedItem != null) {
                            selectedItem.setSelected(false);
                        }

                        // Membership is decided by FuItemBean equality, so an equal item from
                        // another list also counts as on this page.
                        if (items.contains(fuItemBean)) {
                            if (fuItemBean.equals(selectedItem)) {
                                selectedItem = null;
                                return;
                            }
                            selectedItem = fuItemBean;
                        } else {
                            selectedItem = null;
                        }
                        adapter.notifyDataSetChanged();

                    }
                });
    }


    @Override
    public void onPause() {
        super.onPause();
        c_2.a().b();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fupage, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second call, or a call with no subscription, from
        // unsubscribing twice.
        if (selectionSubscription != null) {
            selectionSubscription.unsubscribe();
            selectionSubscription = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onDestroyView matches the field initializer that
        // registered at construction, so a recreated view can subscribe to the same observable
        // again.
        EventBus.getInstance().unregister(SelectedFuEvents.selectedFuItemChangedEvent,selectionObservable);
    }
}
