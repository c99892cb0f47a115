/*
 * Lets the user pick a hometown from an alphabetical list, with a search box and a letter index
 * strip for jumping through it. Arguments from newInstance are read in onCreate, the views and
 * adapter are built in onViewCreated, listeners are attached in onActivityCreated, and onStart
 * asks LocationPresent for data, whose callbacks refill cities and rebuild letterPositions. The
 * adapter shows either cities or filteredCities, and the letter and click handlers tell which by
 * comparing references, so both lists are only ever cleared and refilled, never reassigned. A pick
 * is written into userInfo, handed back to the host activity as a result and sent through
 * EditUserInfoPresent.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.privacy.EditUserInfoPresent;
import com.obvolio.radar.tv.present.privacy.LocationPresent;
import com.obvolio.radar.tv.present.privacy.LocationView;
import com.obvolio.radar.tv.present.privacy.view.CityListView;
import com.obvolio.radar.tv.present.uikit.common.ui.liv.LetterIndexView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.adapter.HometownAdapter;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTownFragment extends Fragment implements CityListView, LocationView {

    /**
     * Built with this fragment as its view in onCreate and detached in onDestroy; onCitiesLoaded
     * reads the loaded list back from it.
     */
    private LocationPresent presenter;

    // 首字母 -> 列表中第一个位置
    private Map<String, Integer> letterPositions = new HashMap<>();

    private LetterIndexView letterIndexView;

    private EditText searchEditText;

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private HometownAdapter adapter;

    /**
     * The full list the adapter is constructed with; it is cleared and refilled in place so the
     * adapter and the identity checks keep seeing this same object.
     */
    private List<String> cities = new ArrayList<>();
    /**
     * Reused buffer for search results; while a search is active the adapter holds exactly this
     * object, which is how the handlers know the filtered mode is on.
     */
    private List<String> filteredCities = new ArrayList<>();

    /**
     * Passed on unchanged to ProfileCityActivity; it does not change what is selected here.
     */
    private String chose;
    /**
     * Chooses which presenter call onStart makes and which result code a pick produces; clicks do
     * nothing unless it is 1 or 2.
     */
    private int type;

    private EditUserInfoPresent addressPresenter;

    /**
     * Must be non-null whenever a pick ends the flow, because the click handler writes the address
     * into getMeDetail() before returning it.
     */
    private UserInfoBean userInfo;

    /**
     * The values go into the arguments bundle rather than fields so they survive the fragment
     * being recreated; onCreate reads them back under the same keys.
     */
    public static HomeTownFragment newInstance(int type, String chose, UserInfoBean userInfo) {
        HomeTownFragment fragment = new HomeTownFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("chose", chose);
        args.putSerializable("user_info", userInfo);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on creation through newInstance, since without arguments getArguments() returns
        // null here.
        type = getArguments().getInt("type");
        chose = getArguments().getString("chose");
        userInfo = (UserInfoBean) getArguments().getSerializable("user_info");

        presenter = new LocationPresent(getActivity().getApplication(), this);
        addressPresenter = new EditUserInfoPresent(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_town, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchEditText = (EditText) getView().findViewById(R.id.home_town_search);
        letterIndexView = (LetterIndexView) getView().findViewById(R.id.home_town_liv_index);

        recyclerView = (RecyclerView) getView().findViewById(R.id.home_town_recycler_view);
        recyclerView.setHasFixedSize(true);
        // The large letter overlay shown only while a finger is on the index strip.
        final ImageView imgHitLetter = (ImageView) view.findViewById(R.id.img_hit_letter);
        final TextView tvHitLetter = (TextView) view.findViewById(R.id.tv_hit_letter);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on the still-empty cities list; the load callbacks fill it later and
        // call notifyDataSetChanged.
        adapter = new HometownAdapter(getActivity(), cities);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.divider_color)
                .sizeResId(R.dimen.divider_height)
                .build());

        letterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                tvHitLetter.setVisibility(View.VISIBLE);
                imgHitLetter.setVisibility(View.VISIBLE);
                tvHitLetter.setText(s.toUpperCase());

                // Index keys are upper-case first letters, so the touched letter is upper-cased to
                // match. While a filtered list is shown, the position is looked up in that list.
                String letter = s.toUpperCase();
                Integer pos = null;
                // Reference comparison, not equals: the adapter holds either cities or
                // filteredCities itself. In the filtered case the prebuilt index would point into
                // the wrong list, so the first match is searched directly, e.g. filtered [Boston,
                // Bogota] with touched "b" gives "B" and position 0.
                if (adapter.getHometowns() == cities) {
                    pos = letterPositions.get(letter);
                } else {
                    for (int i = 0; i < filteredCities.size(); i++) {
                        if (filteredCities.get(i).toUpperCase().startsWith(letter)) {
                            pos = i;
                            break;
                        }
                    }
                }
                // Skips letters with no entry (pos stays null) and positions beyond the list now
                // shown; the offset of 0 puts the first match at the top instead of merely on
                // screen.
                if (pos != null && pos >= 0 && pos < adapter.getItemCount()) {
                    layoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }

            @Override
            public void onTouchingLetterReleased() {
                tvHitLetter.setVisibility(View.GONE);
                imgHitLetter.setVisibility(View.GONE);
            }
        });
        letterIndexView.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupListeners needs searchEditText and adapter, which onViewCreated creates before this
        // callback runs.
        super.onActivityCreated(savedInstanceState);
        // 设置监听
        setupListeners();
    }

    @Override
    public void onStart() {
        // Runs on every start, so data loads again when the fragment returns; the callbacks clear
        // cities before adding, so entries do not pile up.
        super.onStart();
        // 初始化城市
        if (type == 1) {
            presenter.initSubscriptions();
        } else {
            presenter.loadCities();
        }
    }

    private void setupListeners() {
        // handle search
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text simply points the adapter back at the full list; filteredCities is
                // left as it was.
                if (TextUtils.isEmpty(s)) {
                    adapter.setHometowns(cities);
                } else {
                    // Case-insensitive substring match that keeps the original order: "ton"
                    // matches both "Boston" and "Washington".
                    filteredCities.clear();
                    for (String hometown : cities) {

                        String ownerResult = hometown.toLowerCase();

                        if (ownerResult.contains(s.toString().toLowerCase())) {
                            filteredCities.add(hometown);
                        }
                    }

                    adapter.setHometowns(filteredCities);
                }
            }
        });

        // 点击 item
        adapter.setOnItemClickListener(new HometownAdapter.OnHometownClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String item;

                // The clicked position indexes whichever list is on screen, found by the same
                // reference check as the letter handler.
                if (adapter.getHometowns() == cities) {
                    item = cities.get(position);
                } else {
                    item = filteredCities.get(position);
                }

                if (type == 1) {
                    // 传递进 UserInfoBean 和 chose
                    if (item.equals("United States")) {
                        // With type 1, this one entry opens ProfileCityActivity with request code
                        // 100 to pick further, passing chose and userInfo along; every other entry
                        // ends the selection at once.
                        Intent intent = new Intent(getContext(), ProfileCityActivity.class);
                        intent.putExtra("chose", chose);
                        intent.putExtra("user_info", userInfo);
                        startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("chose", item);

                        // The address is set before userInfo is put into the intent, so the result
                        // carries the new value.
                        userInfo.getMeDetail().setAddress(item);

                        intent.putExtra("user_info", userInfo);
                        // setResult does not close the activity by itself; finishActivity does
                        // that when it is called through the view interface. Type 1 results use
                        // code 102, type 2 results use 103.
                        getActivity().setResult(102, intent);

                        // 更新数据
                        addressPresenter.updateHomeTown(item);
                    }
                } else if (type == 2) {
                    // Type 2 has no special entry: every pick is returned straight away with code
                    // 103 and saved.
                    Intent intent = new Intent();
                    intent.putExtra("chose", item);
                    userInfo.getMeDetail().setAddress(item);
                    intent.putExtra("user_info", userInfo);
                    getActivity().setResult(103, intent);
                    addressPresenter.updateHomeTown(item);
                }
            }
        });
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onCountriesLoaded(List<String> countries) {
        // Clearing first makes each load replace the list rather than append to it.
        cities.clear();
        cities.addAll(countries);
        adapter.notifyDataSetChanged();
        buildLetterIndex();
    }

    @Override
    public void onCitiesLoaded() {
        cities.clear();
        // Unlike onCountriesLoaded, the data is pulled from the presenter instead of arriving as a
        // parameter.
        cities.addAll(presenter.getCities());
        adapter.notifyDataSetChanged();
        buildLetterIndex();
    }

    /**
     * Maps each upper-case first letter to the index of its first city; later cities with the same
     * initial do not overwrite it. For [Austin, albany, Boston] the result is A to 0 and B to 2.
     */
    private void buildLetterIndex() {
        for (int i = 0; i < cities.size(); i++) {
            // Every city name needs at least one character, since substring(0, 1) throws on an
            // empty string.
            String letter = cities.get(i).substring(0, 1).toUpperCase();
            if (!letterPositions.containsKey(letter)) {
                letterPositions.put(letter, i);
            }
        }
    }

    @Override
    public void onAuthError() {

    }

    @Override
    public void finishActivity() {
        // getActivity() is null once the fragment is detached, so a late callback finishes
        // nothing.
        if (getActivity() != null) {
            LogUtil.log("debug_log", " --> HomeTownFragment  getActivity() = " + getActivity());
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters were created in onCreate; detaching them here closes that lifecycle
        // pair.
        presenter.detach();
        addressPresenter.detach();
    }
}
