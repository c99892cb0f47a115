/*
 * Shows up to three user windows stacked on the right part of the screen, one per id passed to
 * showUser or showUsers. Three TextViews form a pool. showUser moves one from freeViews into
 * activeViews keyed by id, and hideUser puts it back; each change re-lays out the active views in
 * the map's insertion order. A window first shows the raw id, then the name from userInfoCache or
 * from the presenter's later callback, and a click passes the id in its tag to the ActionListener.
 * initViews, run from onActivityCreated, must come before any show or hide call.
 */
package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.privacy.UserInfoPresent;
import com.obvolio.radar.tv.present.privacy.view.UserInfoView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.SessionReset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>拉流手势控制显示辅助</li>
 * </ul>
 *
 */
public class GestureWindowFragment extends Fragment implements View.OnClickListener,UserInfoView{

    TextView window1;
    TextView window2;
    TextView window3;
    /**
     * Navigation bar height; when positive, windows are taller, spaced differently, and
     * screenHeight excludes it.
     */
    int navBarHeight;
    private String param1Value;
    private String param2Value;
    private int screenWidth;
    private int screenHeight;

    private ActionListener actionListener;
    double heightRatio = 1.0;//y轴占父空间比例
    double itemHeightRatio = 0.225;//item height占父空间比例


    ArrayList<TextView> windowViews = new ArrayList<>();
    ArrayList<TextView> freeViews = new ArrayList<>();
    /**
     * LinkedHashMap keeps the order users were shown in, which becomes the stacking order in
     * layoutWindows.
     */
    Map<Integer,TextView> activeViews = new LinkedHashMap<>();

    /**
     * Keyed by the uid string; ids are looked up as viewId + "".
     */
    Map<String,UserInfoGsonBean> userInfoCache = new HashMap<>();
    private final UserInfoPresent userInfoPresenter = new UserInfoPresent(this);


    public GestureWindowFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1Value = getArguments().getString("param1");
            param2Value = getArguments().getString("param2");

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gesture_window, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    private void initViews() {

        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display size including the navigation bar, which is why
        // the bar height is subtracted below.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        navBarHeight = ScreenUtils.getNavigationBarHeight(getActivity());
        if (navBarHeight > 0) {
            itemHeightRatio = 0.245;

        }

        Log.e("test", "w x h = " + screenWidth + "x" + screenHeight + ",navBarH = " + navBarHeight + "(windowH- navBarH)=" + (screenHeight-navBarHeight) + ",a = " + heightRatio);

        // From here screenHeight is the usable height, e.g. 1920 with a 120 px bar becomes 1800.
        screenHeight = screenHeight - navBarHeight;

        window1 = getView().findViewById(R.id.window_1);
        window2 = getView().findViewById(R.id.window_2);
        window3 = getView().findViewById(R.id.window_3);

        window1.setOnClickListener(this);
        window2.setOnClickListener(this);
        window3.setOnClickListener(this);

        windowViews.add(window1);
        windowViews.add(window2);
        windowViews.add(window3);

        // All three start free; the pool order decides which view the next showUser takes.
        freeViews.addAll(windowViews);

    }

    private void layoutWindows(List<TextView> activeViews) {

        for (int i = 0; i <activeViews .size(); i++) {
            TextView textView = activeViews.get(i);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;

            // Index 0 sits lowest and each later view higher: with heightRatio 1.0 the top margins
            // are 0.65, 0.41 and 0.17 of screenHeight, so on 1800 px the first starts at 1170.
            double y_ = heightRatio - (0.35 + i * (heightRatio - 0.28) / 3.0);

            if (navBarHeight > 0) {

                // With a navigation bar the fractions become 0.64, 0.38 and 0.12.
                y_ = heightRatio - (0.36 + i * (heightRatio - 0.22) / 3.0);
            }

            params.width = (int)(screenWidth * 0.4);
            params.height = (int)(screenHeight * itemHeightRatio);
            params.topMargin = (int)(screenHeight * y_);
            // Width 40% and left margin 60% put each window against the right edge, e.g. 432 px
            // wide starting at 648 on a 1080 px screen.
            params.leftMargin = (int) (screenWidth * 0.6);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void showUser(final int viewId){

        // Takes the first free view; with all three in use, remove(0) throws
        // IndexOutOfBoundsException.
        TextView freeView = freeViews.remove(0);

        freeView.setText(viewId + "");
        // The tag holds the id as an Integer, which onClick casts back.
        freeView.setTag(viewId);

        activeViews.put(viewId,freeView);


        if(!userInfoCache.containsKey(viewId+"")){
            // Not cached yet: the name arrives through onGetUserInfoSuccess, and the id text stays
            // until then.
            userInfoPresenter.loadUserInfo(viewId + "",0);

        } else {
            UserInfoGsonBean userInfoGsonBean = userInfoCache.get(viewId + "");
            if(userInfoGsonBean==null) return;

            freeView.setText(userInfoGsonBean.getName());
        }

        refreshLayout();

    }

    private void refreshLayout() {
        Collection<TextView> activeViewCollection = activeViews.values();
        ArrayList<TextView> activeViewList = new ArrayList<>(activeViewCollection);

        layoutWindows(activeViewList);
    }

    public void showUsers(List<Integer> users){



        if(users != null){
            // Clears every active window first, copying the keys because hideUser removes from the
            // map; a null list changes nothing.
            hideUsers(new ArrayList<Integer>(activeViews.keySet()));

            for (Integer user:users){
                showUser(user.intValue());
            }


        }
    }

    public void hideUser(int viewId){


        // The int is boxed, so remove matches the id key, not a position.
        TextView freeView = activeViews.remove(viewId);

        freeView.setVisibility(View.GONE);

        // Freed views go to the end of the pool, so the reuse order rotates.
        freeViews.add(freeView);


        refreshLayout();

    }

    public void hideUsers(Collection<Integer> users){
        for (Integer user:users){
            hideUser(user.intValue());
        }
    }

    @Override
    public void onAuthError() {
        SessionReset.clearSession(getContext());
        LogUtil.logDebug("debug_log", "GestureWindowFragment处理 Token过期");
        TokenAndNetworkActivity.start(getContext(), 192);
    }

    @Override
    public void onGetUserInfoSuccess(UserInfoGsonBean user) {

        userInfoCache.put(user.getUid(), user);

        String uid = user.getUid();

        // Only windows active when the user arrives are renamed; a window shown later with this id
        // takes the name from the cache.
        ArrayList<Integer> keySet = new ArrayList<>(activeViews.keySet());

        for (Integer viewId : keySet) {
            if((viewId+"").equals(uid)){
                activeViews.get(viewId).setText(user.getName());
            }
        }

    }

    @Override
    public void onGetUserInfoError(Throwable e) {

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        userInfoPresenter.detach();
    }

    public void setWindowVisibility(int visibility){
        getView().setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {

        if(actionListener != null){
            // The cast relies on the tag set in showUser.
            actionListener.onAction((Integer) v.getTag());
        }


    }

    public static interface ActionListener{
        public void onAction(int userId);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
