/*
 * Lets the user pick a gender from a two-row list and hands the choice back to the caller.
 * genderNum starts from the gender_number extra and changes on each row click. GenderAdapter reads
 * it on every redraw to place the check mark, and the save button returns it under the same extra
 * name.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GenderActivity extends BaseActivity {

	/**
	 * Gender code shared by the click handler and the adapter: 1 male, 2 female, 0 none, and -1
	 * when the extra is missing.
	 */
	public int genderNum = -1;

	private NavigationView navigationView;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender);
		genderNum = getIntent().getIntExtra("gender_number", -1);
		LogUtil.debug("debug_log", "GenderActivity-->onCreate()  genderNum ="+genderNum);
		initNavigation();

		List<String> genders = new ArrayList<>();
		genders.add(getString(R.string.profile_edit_male));
		genders.add(getString(R.string.profile_edit_female));
		initData();
		GenderAdapter adapter = new GenderAdapter(this, genders);
		listView.setAdapter(adapter);

		initItemClick();
	}

	private void initNavigation() {
		navigationView = (NavigationView) findViewById(R.id.navigation);
		navigationView.setTitle(getString(R.string.profile_edit_gender));
		navigationView.setRightText(getString(R.string.common_button_save));

		listView = (ListView) findViewById(R.id.lv_gender);

		navigationView.setClickCallback(new NavigationView.NavigationListener() {
			@Override
			public void onLeftClick() {

			}

			@Override
			public void onRightClick() {
				Intent intent = new Intent();
				intent.putExtra("gender_number", genderNum);
				// -1 equals Activity.RESULT_OK, so the caller receives a success result carrying
				// the current genderNum, even when that is still -1.
				setResult(-1, intent);
				finish();
			}

			@Override
			public void onRightIcon2Click() {

			}
		});
	}

	private void initData() {
	}

	/**
	 * 初始化 item的点击事件
	 */
	private void initItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position == 0) { //男

					// Clicking the row that is already checked clears the choice, e.g. tapping
					// male twice goes 1 and then 0.
					if (genderNum == 1) {  //再次点击取消
						genderNum = 0;
					} else {
						genderNum = 1;
					}
				} else if (position == 1) { //女
					if (genderNum == 2) {  //再次点击取消
						genderNum = 0;
					} else {
						genderNum = 2;
					}
				} else if (position == 2) { //保密
					genderNum = 0;
				}

				// The adapter reads genderNum in each getView, so notifying it is enough to move
				// the check mark.
				GenderAdapter adapter = (GenderAdapter) parent.getAdapter();
				adapter.notifyDataSetChanged();
				LogUtil.debug("me", "GenderActivity-->onItemClick position=" + position + " genderNum =" + genderNum);

			}
		});

	}


	class GenderAdapter extends BaseAdapter {

		private List<String> options;
		private Context context;

		public GenderAdapter(Context context, List<String> options) {
			this.options = options;
			this.context = context;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			View view = LayoutInflater.from(context).inflate(R.layout.item_gender, null);
			String option = options.get(position);
			TextView tv_gender = (TextView) view.findViewById(R.id.tv_gender_select);
			ImageView iv_gender_select = (ImageView) view.findViewById(R.id.iv_gender_select);

			// Maps genderNum to a row: 1 to row 0, 2 to row 1, 0 to row 2. With only two rows
			// built in onCreate, both 0 and -1 leave every row unchecked.
			int choosePosition = -1;

			if (genderNum == 1) {
				choosePosition = 0;
			} else if (genderNum == 2) {
				choosePosition = 1;
			} else if (genderNum == 0) {
				choosePosition = 2;
			} else {
				choosePosition = -1;
			}
			if (choosePosition == position) {
				iv_gender_select.setVisibility(View.VISIBLE);
				LogUtil.debug("debug_log", "GenderActivity-->显示 所勾选的性格图标 genderNum=" + genderNum);
			} else {
				iv_gender_select.setVisibility(View.GONE);
			}
			tv_gender.setText(option);

			return view;
		}
	}
}
