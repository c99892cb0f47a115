/*
 * Lets the user pick a birthday on a date picker and saves it through UserInfoController. The
 * current user's stored birthday seeds the picker, which falls back to today when no birthday can
 * be read. Each picker change updates birthYear, birthMonth and birthDay and the text shown. Save
 * checks age and validity, sends the date as an eight-digit year-month-day string and sets the
 * activity result. The handler then reacts to the controller's messages: it hides the progress bar
 * on 502, and on 505 it stores the new value on App.currentUser and closes the screen.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.BirthdaySelector;
import com.obvolio.radar.tv.util.DateValidator;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;

import ics.datepicker.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class BirthdayActivity extends BaseActivity {

    /**
     * The navigation bar.
     */
    private NavigationView navigationView;
    /**
     * The Birthday text.
     */
    private TextView birthdayText;
    /**
     * Indexed by the picker's zero-based month, so index 0 is January.
     */
    private String[] monthNames = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private DatePicker datePicker;
    /**
     * The Progress bar.
     */
    private ProgressBar progressBar;
    /**
     * The Birthday updater.
     */
    private UserInfoController birthdayUpdater;
    private BirthdaySelector birthdaySelector;
    /**
     * The month is zero-based like Calendar.MONTH. All three fields stay 0 when no saved birthday
     * was parsed, and setupListeners treats that as unset.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Eight-digit form sent to the server, kept so a 505 message can copy it to App.currentUser.
     */
    private String newBirthday;
    private String savedBirthday;
    /**
     * First format tried when reading the stored birthday; parseSavedBirthday falls back to
     * yyyyMMdd.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private String profileBirthday;
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The what codes come from the UserInfoController that onCreate creates with this
            // handler.
            switch (msg.what) {
                case 502:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 505:
                    showTips(getString(R.string.modify_success), handler);
                    // newBirthday was set in onRightClick just before the update request went out.
                    App.currentUser.setBirthday(newBirthday);
                    BirthdayActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    };
    private UserInfoBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, and the activity stays open with whatever
        // views were set up.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_birthday);
            profileBirthday = getIntent().getStringExtra("profile_birthday");
            userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info");
            LogUtil.debug("debug_log", "BirthdayActivity-->ProfileSetActivity 传来的 birthday=" + profileBirthday);
            initViews();
            setupListeners();
            // Only the save tap and onDestroy use the controller.
            birthdayUpdater = new UserInfoController(this, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        findView();
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.birthday_title));
        navigationView.setRightText(getString(R.string.common_button_save));
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        birthdayText.setText(profileBirthday);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        birthdaySelector = (BirthdaySelector) findViewById(R.id.birthday_selector);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        // The upper bound is one year after now; the save check still demands an age of at least
        // 17.
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.YEAR, +1);
        datePicker.setMaxDate(maxCal.getTimeInMillis());

        savedBirthday = "";
        if (App.currentUser != null) {
            savedBirthday = App.currentUser.getBirthday();
        }
        // Runs before setupListeners so the picker can start from the parsed fields.
        parseSavedBirthday(savedBirthday);
    }

    private void setupListeners() {
        navigationView.setClickCallback(new NavigationView.NavigationListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightIcon2Click() {


            }

            @Override
            public void onRightClick() {
                String birthdate = birthdayText.getText().toString();
                if (TextUtils.isEmpty(birthdate)) {

                }
                // Both checks take the picker's zero-based month.
                if (isOldEnough(birthYear, birthMonth, birthDay) && DateValidator.isValidBirthday(birthYear, birthMonth, birthDay)) {
                    Intent intent = new Intent();
                    intent.putExtra("birthday", birthdate);
                    intent.putExtra("user_info", userInfo);
                    // The result is set before the request finishes, so the caller gets the picked
                    // text and userInfo while the server reply is handled later by the handler.
                    setResult(RESULT_OK, intent);
                    progressBar.setVisibility(View.VISIBLE);
                    try {
                        JSONObject json = new JSONObject();
                        // Adds 1 because the month is zero-based: month index 2 and day 5 become
                        // "03" and "05", giving the year followed by "0305".
                        newBirthday = String.valueOf(birthYear) + twoDigits(birthMonth + 1) + twoDigits(birthDay);
                        LogUtil.debug("debug_log", "BirthdayActivity-->修改生日 =" + newBirthday);
                        json.put("birthday", newBirthday);
                        birthdayUpdater.updateUserInfo(json);
                        StringBuilder builder = new StringBuilder();
                        // The same date in the yyyy-MM-dd 00:00:00 form is stored on userInfo.
                        builder.append(birthYear).append("-").append(twoDigits(birthMonth + 1)).append("-").append(twoDigits(birthDay)).append(" ").append("00:00:00");
                        userInfo.setBirthday(builder.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String message = getString(R.string.profile_edit_dobAlert);
                    // The second message replaces the first only when the date itself is invalid;
                    // an underage but valid date keeps profile_edit_dobAlert.
                    if (!DateValidator.isValidBirthday(birthYear, birthMonth, birthDay)) {
                        message = getString(R.string.profile_edit_dobAlert2);
                    }
                    DialogUtil.showConfirmDialog(BirthdayActivity.this, null, message,
                            getString(R.string.common_button_ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });
                }
            }
        });

        birthdaySelector.setBirethdaySelectListener(new BirthdaySelector.OnBirthdaySelectListener() {
            @Override
            public void onBirthdaySelected(String data) {
                birthdayText.setText(data);
            }
        });
        savedBirthday = "";
        if (App.currentUser != null) {
            savedBirthday = App.currentUser.getBirthday();
        }


        LogUtil.debug("debug_log", "BirthdayActivity-->从sp中拿到的数据 yearBir=" + birthYear + "  monthOfYearBir =" + birthMonth + " dayOfMonthBir=" + birthDay);
        // All-zero fields mean no saved birthday was parsed, so the picker starts at today.
        if (birthYear == 0 && birthMonth == 0 && birthDay == 0) {
            Calendar calendar = Calendar.getInstance();
            birthYear = calendar.get(Calendar.YEAR);
            birthMonth = calendar.get(Calendar.MONTH);
            birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        datePicker.init(birthYear, birthMonth, birthDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                birthYear = year;
                birthMonth = monthOfYear;
                birthDay = dayOfMonth;
                StringBuilder builder = new StringBuilder();
                // For example, year Y, month index 2 and day 5 show "March 5, Y".
                builder.append(monthNames[monthOfYear]).append(" ").append(dayOfMonth).append(", ").append(year);
                String date = builder.toString();
                birthdayText.setText(date);
            }
        });
    }

    private void parseSavedBirthday(String lastBirthday) {
        // An empty value or "0" leaves the fields at 0, which later selects today.
        if (TextUtils.isEmpty(lastBirthday) || lastBirthday.equals("0")) {
            //不作处理
        } else {
            try {
                Date date;
                try {
                    date = dateFormat.parse(lastBirthday);
                } catch (ParseException e) {
                    // Fallback for the compact form. If this parse also fails, the outer catch
                    // prints the error and the fields stay unchanged.
                    date = new SimpleDateFormat("yyyyMMdd").parse(lastBirthday);
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                birthYear = calendar.get(Calendar.YEAR);
                birthMonth = calendar.get(Calendar.MONTH);
                birthDay = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts a birthday no later than exactly 17 years before now.
     */
    private boolean isOldEnough(int yearBir, int monthOfYearBir, int dayOfMonthBir) {
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.YEAR, -17);
        long time17YeasAgo = maxCal.getTimeInMillis();

        // set keeps the current time of day, so both instants share it and a birthday exactly 17
        // years ago today passes the <= test.
        maxCal.set(yearBir, monthOfYearBir, dayOfMonthBir);
        long timeSelected = maxCal.getTimeInMillis();
        return timeSelected <= time17YeasAgo;
    }

    /**
     * Pads a number to two digits.
     */
    private String twoDigits(int n) {
        // 3 becomes "03"; values of 10 or more are unchanged.
        return (n < 10) ? ("0" + n) : ("" + n);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the bar whenever the screen returns to the foreground.
        progressBar.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the controller's loading that a save may have started.
        birthdayUpdater.stopLoading();
    }
}
