/*
 * Shows one interest category, titled by type 11 to 17, as a selectable list; the user can add
 * custom tags, and the selected names are saved through EditUserInfoPresent. The list is built
 * once: the profile's saved tags for the category come first, all marked chosen, followed by
 * locally stored tags from PrefsUtil that are not already present. The add-custom row opens
 * ProfileAddCustomActivity, and the tag it returns arrives in onActivityResult, where it is
 * selected or inserted at the top. Save sends the chosen names as a JSON array string. On success
 * the profile is updated, stored in App.currentUser and returned to the caller with RESULT_OK.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.InterestBean;
import com.obvolio.radar.tv.present.privacy.EditUserInfoPresent;
import com.obvolio.radar.tv.present.privacy.view.CityListView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.adapter.InterestAdapter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class ProfileInterestActivity extends BaseNavActivity implements View.OnClickListener, CityListView {
    private int type = 0;
    private RecyclerView recyclerView;
    private InterestAdapter adapter;
    private TextView addCustomView;
    private UserInfoBean userInfo;
    /**
     * This list is handed to the InterestAdapter; onActivityResult changes it and then notifies
     * the adapter.
     */
    private List<InterestBean> interests = new ArrayList<>();
    private EditUserInfoPresent presenter;

    public static void start(Activity activity, int type, UserInfoBean userInfoBean) {
        Intent intent = new Intent(activity, ProfileInterestActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userInfo", userInfoBean);
        // The request code is fixed at 1001; the profile goes out under "userInfo" but comes back
        // under "user_info".
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("userInfo");
        initTitle();
        initRecyclerView();
        if (userInfo != null) {
            loadInterests();
        }
        setListeners();

        presenter = new EditUserInfoPresent(this);
    }

    private void setListeners() {
        addCustomView.setOnClickListener(this);
        adapter.setListener(new InterestAdapter.InterestItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                updateAddButtonColor();
            }
        });
    }

    private void updateAddButtonColor() {
        // Greys the add-custom text once 3 or more names are selected and keeps it dark otherwise,
        // e.g. 2 selected stays dark.
        if (adapter.getSelectedNames().size() >= 3) {
            addCustomView.setTextColor(Color.parseColor("#a0a0a0"));
        } else {
            addCustomView.setTextColor(Color.parseColor("#181818"));
        }
    }

    private void loadInterests() {
        // Each type pairs a PrefsUtil key with the matching profile list; any other type leaves
        // the list empty.
        if (type == 11) {
            mergeInterests(PrefsUtil.getStringSet(ProfileInterestActivity.this, "profile_sports"), userInfo.getMeDetail().getSports());
        } else if (type == 12) {
            mergeInterests(PrefsUtil.getStringSet(ProfileInterestActivity.this, "profile_music"), userInfo.getMeDetail().getMusics());
        } else if (type == 13) {
            mergeInterests(PrefsUtil.getStringSet(ProfileInterestActivity.this, "profile_food"), userInfo.getMeDetail().getFoods());
        } else if (type == 14) {
            mergeInterests(PrefsUtil.getStringSet(ProfileInterestActivity.this, "profile_movies"), userInfo.getMeDetail().getMovies());
        } else if (type == 15) {
            mergeInterests(PrefsUtil.getStringSet(ProfileInterestActivity.this, "profile_books"), userInfo.getMeDetail().getBooks());
        } else if (type == 16) {
            mergeInterests(PrefsUtil.getStringSet(ProfileInterestActivity.this, "profile_travel"), userInfo.getMeDetail().getTravels());
        } else if (type == 17) {
            mergeInterests(PrefsUtil.getStringSet(ProfileInterestActivity.this, "profile_personality"), userInfo.getMeDetail().getCommentLabel());
        }
        // The adapter is created after the list is filled, so it starts with every merged item,
        // and the add button is then colored from its selected names.
        adapter = new InterestAdapter(this, interests, type);
        recyclerView.setAdapter(adapter);
        updateAddButtonColor();
    }

    /**
     * Profile tags are added first and marked chosen, keeping any repeats in userTags. Local tags
     * follow without being marked chosen, and any name already in the list is skipped. E.g. a
     * profile list [A, B] and local tags {B, C} give A and B chosen, then C.
     */
    private void mergeInterests(Set<String> localTags, List<String> userTags) {

        for (int i = 0; i < userTags.size(); i++) {
            InterestBean interestBean = new InterestBean();
            interestBean.setInterestName(userTags.get(i));
            interestBean.setChose(true);
            interests.add(interestBean);
        }

        if (localTags != null){
            for (String name : localTags) {
                InterestBean interestBean = new InterestBean();
                interestBean.setInterestName(name);

                boolean exist = false;
                // Scans every item added so far; it keeps scanning after a match, but the outcome
                // is the same.
                for (InterestBean bean : interests) {
                    if (bean.getInterestName().equals(name)) {
                        exist = true;
                    }
                }

                if (!exist) {
                    interests.add(interestBean);
                }
            }
        }
    }

    private void initRecyclerView() {
        addCustomView = (TextView) findViewById(R.id.profile_my_interest_add_custom);
        recyclerView = (RecyclerView) findViewById(R.id.interest_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Draws a horizontal divider between rows using the app's divider color and height
        // resources.
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.divider_color).sizeResId(R.dimen.divider_height).build());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_interest;
    }

    private void initTitle() {
        TextView interestStr = (TextView) findViewById(R.id.profile_chose_interest);
        if (type == 11) {
            showTitle(getString(R.string.profile_edit_sports));
            interestStr.setText(R.string.profile_edit_tagHint2);
        } else if (type == 12) {
            showTitle(getString(R.string.profile_edit_music));
            interestStr.setText(R.string.profile_edit_tagHint3);
        } else if (type == 13) {
            showTitle(getString(R.string.profile_edit_food));
            interestStr.setText(R.string.profile_edit_tagHint4);
        } else if (type == 14) {
            showTitle(getString(R.string.profile_edit_movies));
            interestStr.setText(R.string.profile_edit_tagHint5);
        } else if (type == 15) {
            showTitle(getString(R.string.profile_edit_books));
            interestStr.setText(R.string.profile_edit_tagHint6);
        } else if (type == 16) {
            showTitle(getString(R.string.profile_edit_travel));
            interestStr.setText(R.string.profile_edit_tagHint7);
        } else if (type == 17) {
            showTitle(getString(R.string.profile_edit_personality));
            interestStr.setText(R.string.profile_edit_tagHint1);
        }
        showRightText(getString(R.string.common_button_save));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_my_interest_add_custom:
                // Opens the custom-tag screen only while fewer than InterestAdapter.maxSelected
                // names are selected, and otherwise ignores the tap; on return only the result
                // code is checked, not request code 100.
                if (adapter.getSelectedNames().size() < InterestAdapter.maxSelected) {
                    ProfileAddCustomActivity.start(ProfileInterestActivity.this, 100, type);
                }
                break;
        }
    }

    @Override
    public void onRightClick() {
        JSONArray jsonArray = new JSONArray();
        for (InterestBean bean : interests) {
            if (bean.isChose()) {
                jsonArray.put(bean.getInterestName());
            }
        }
        // Only chosen items are sent, in list order; with none chosen the parameter is "[]", which
        // clears the category.
        String param = jsonArray.length() > 0 ? jsonArray.toString() : "[]";
        LogUtil.debug("debug_log", "ProfileInterestActivity-->修改兴趣爱好  param = " + param);

        // Each type calls its own presenter update, and the answer comes back through
        // onSaveSuccess or onSaveFailure.
        if (type == 11) {
            presenter.updateSport(param);
        } else if (type == 12) {
            presenter.updateMusic(param);
        } else if (type == 13) {
            presenter.updateFood(param);
        } else if (type == 14) {
            presenter.updateMovies(param);
        } else if (type == 15) {
            presenter.updateBooks(param);
        } else if (type == 16) {
            presenter.updateTravel(param);
        } else if (type == 17) {
            presenter.updatePersonality(param);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the code ProfileAddCustomActivity sets when it returns a tag; other codes,
        // including a cancel, are ignored.
        if (resultCode == 1002) {
            String interestName = data.getStringExtra("tag");
            InterestBean interestBean = findInterest(interestName);
            // An existing tag is only selected if it was not chosen already, so its name enters
            // the adapter's selected names once; a new tag is inserted at position 0, already
            // chosen.
            if (interestBean != null) {
                if (!interestBean.isChose()) {
                    interestBean.setChose(true);
                    adapter.getSelectedNames().add(interestName);
                }
            } else {
                InterestBean newInterestBean = new InterestBean();
                newInterestBean.setInterestName(interestName);
                newInterestBean.setChose(true);
                interests.add(0, newInterestBean);
                adapter.getSelectedNames().add(interestName);
            }
            // A full refresh, because an insert at the top shifts every row.
            recyclerView.getAdapter().notifyDataSetChanged();
            updateAddButtonColor();
        }
    }

    /**
     * Exact, case-sensitive match on the name; returns the first hit, or null when none matches.
     */
    private InterestBean findInterest(String target) {
        for (InterestBean interest : interests) {
            if (interest.getInterestName().equals(target)) {
                return interest;
            }
        }
        return null;
    }

    @Override
    public void onSaveSuccess() {
        ToastUtil.show(ProfileInterestActivity.this, "modify success");

        // Rebuilds the chosen names from the current items in list order, the same way
        // onRightClick built the request.
        List<String> listData = new ArrayList<>();
        for (InterestBean bean : interests) {
            if (bean.isChose()) {
                listData.add(bean.getInterestName());
            }
        }

        // Replaces the category's list in the profile with the chosen names.
        if (type == 11) {
            userInfo.getMeDetail().setSports(listData);
        } else if (type == 12) {
            userInfo.getMeDetail().setMusics(listData);
        } else if (type == 13) {
            userInfo.getMeDetail().setFoods(listData);
        } else if (type == 14) {
            userInfo.getMeDetail().setMovies(listData);
        } else if (type == 15) {
            userInfo.getMeDetail().setBooks(listData);
        } else if (type == 16) {
            userInfo.getMeDetail().setTravels(listData);
        } else if (type == 17) {
            userInfo.getMeDetail().setCommentLabel(listData);
        }


        Intent intent = new Intent();
        intent.putExtra("user_info", userInfo);
        setResult(RESULT_OK, intent);
        finish();
        // finish only schedules the close, so this line still runs and points the shared
        // App.currentUser at the updated profile.
        App.currentUser = userInfo;
    }

    @Override
    public void onSaveFailure() {
        // Shows a toast and nothing else; selections stay as they are, so the user can save again.
        ToastUtil.show(ProfileInterestActivity.this, "modify failure");
    }
}
