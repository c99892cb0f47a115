/*
 * Collects a name, a description, a radius choice and a lifetime choice for a location-bound
 * group, checks the name locally, then asks the server to create the group. Location arrives
 * asynchronously through LocationPresent, which is started in onStart and stopped in onStop, and
 * the callback stores the coordinates in two fields that the submit handler reads. The text
 * watcher keeps the next button enabled only while both text fields are non-empty. Submitting
 * disables the button until the request fails or the server rejects it. On success, a local notice
 * without unread count or push is written into the new team's chat, and that chat is opened half a
 * second later.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.location.LocationPresent;
import com.obvolio.radar.tv.service.location.LocationView;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EmojiInputFilter;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateHashGroupActivity extends BaseNavActivity implements TextWatcher {

    @BindView(R.id.et_group_name)
    EditText etGroupName;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.rg_distance)
    RadioGroup rgDistance;
    @BindView(R.id.rg_valid_time)
    RadioGroup rgValidTime;
    /**
     * Both stay 0 until the first location callback, and onViewClicked treats 0,0 as "no location
     * yet", so a fix reporting exactly 0,0 is refused the same way.
     */
    private double latitude;
    private double longitude;

    /**
     * Created in onCreate; onStart requests a location each time the screen becomes visible and
     * onStop stops it, so coordinates are only refreshed while visible.
     */
    private LocationPresent locationHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_hash_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        showTitle(getString(R.string.group_create_title));
        etGroupName.addTextChangedListener(this);
        etDesc.addTextChangedListener(this);

        // Success overwrites both coordinates; failure leaves them as they were, so either an
        // earlier fix is kept or they stay 0 and submission is blocked.
        locationHelper = new LocationPresent(this, new LocationView() {
            @Override
            public void onLocationReceived(LocationInfo location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

            @Override
            public void onLocationFailed() {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationHelper.requestLocation(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from stopping location is swallowed so onStop always completes.
        try{
            if(locationHelper != null){
                locationHelper.stopLocation();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Registered on both text fields, and it re-reads both fields rather than s, so typing in
        // either one updates the button.
        tvNext.setEnabled(isFormValid());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Only emptiness is checked here; the space, character, emoji and blocked-word checks run at
     * submit time.
     */
    private boolean isFormValid() {
        return !TextUtils.isEmpty(etGroupName.getText()) &&
                !TextUtils.isEmpty(etDesc.getText());
    }

    @OnClick(R.id.tv_next)
    public void onViewClicked() {

        // Location is checked first, so with no fix the user sees the location message even if the
        // name is also invalid.
        if (latitude == 0 && longitude == 0) {
            ToastUtil2.createToast(this, getString(R.string.group_createIssue_locationAlert));
            return;
        }

        String groupName = etGroupName.getText().toString();
        String desc = etDesc.getText().toString();

        //判断空格
        boolean space = groupName.contains(" ");
        // Any space, leading or trailing included, rejects the name with its own message; the
        // special-character pattern below also contains a space but is never reached for such
        // names.
        if(space) {
            ToastUtil2.createToast(this, getString(R.string.group_createHash_nameToast01));
            return;
        }

        //特殊字符
        boolean specialChars = containsSpecialChars(groupName);
        if(specialChars) {
            ToastUtil2.createToast(this, getString(R.string.group_createHash_nameToast02));
            return;
        }

        //Emoji表情
        boolean emoji = containsEmoji(groupName);
        // Emoji reuse the special-character message, so the user sees the same toast for both.
        if(emoji) {
            ToastUtil2.createToast(this, getString(R.string.group_createHash_nameToast02));
            return;
        }

        //屏蔽词
        String filterText = SensitiveWordFilter.filterDefault(this, groupName);
        // Any non-empty result from the filter rejects the name; a null or empty result lets it
        // through.
        if (!TextUtils.isEmpty(filterText)) {
            ToastUtil2.createToast(this, getString(R.string.group_nameInvalid_alert));
            return;
        }
        
        // Falls back to 3 when no button is checked (getCheckedRadioButtonId gives -1) or an
        // unknown one is; for example rb_5m gives 5 and nothing checked gives 3.
        int distance = 3;
        if (rgDistance.getCheckedRadioButtonId() == R.id.rb_1m) {
            distance = 1;
        } else if (rgDistance.getCheckedRadioButtonId() == R.id.rb_3m) {
            distance = 3;
        } else if (rgDistance.getCheckedRadioButtonId() == R.id.rb_5m) {
            distance = 5;
        } else {
            distance = 3;
        }

        // Falls back to 6 when no listed button is checked; rb_12h gives 12.
        int validTimeHours = 6;
        if (rgValidTime.getCheckedRadioButtonId() == R.id.rb_3h) {
            validTimeHours = 3;
        } else if (rgValidTime.getCheckedRadioButtonId() == R.id.rb_6h) {
            validTimeHours = 6;
        } else if (rgValidTime.getCheckedRadioButtonId() == R.id.rb_12h) {
            validTimeHours = 12;
        }

        // Disabled before the request so repeated taps cannot send duplicates; every rejection
        // path below turns it back on, while success leaves it off until the activity finishes.
        tvNext.setEnabled(false);
        final Dialog progressDialog = DialogUtil.showProgressDialog(this, null, "Loading");
        // A final copy so the anonymous subscriber can put the hour count into the chat notice.
        final int finalValidTimeHours = validTimeHours;
        // The dialog appears on subscribe and is dismissed on both completion and error through
        // doOnTerminate, so it never stays up after a failure.
        ObvoLioApi.ApiFactory.getInstance()
                .createHashGroup("createHashGroup", groupName, desc, distance, validTimeHours, latitude, longitude)
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        progressDialog.show();
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        progressDialog.dismiss();
                    }
                })
                .subscribe(new ErrorSubscriber(CreateHashGroupActivity.this) {
                    @Override
                    public void onNext(Object entity) {
                        // Assumes the reply is a GroupAboutResponse; any other type would throw
                        // ClassCastException here.
                        handleResponse((GroupAboutResponse) entity);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                        tvNext.setEnabled(true);
                        
                    }

                    public void handleResponse(final GroupAboutResponse response) {

                        // A reply without data re-enables the button and shows no message.
                        if(response.data == null) {
                            tvNext.setEnabled(true);
                            return;
                        }

                        // The listed codes are checked before isState, so a reply carrying one of
                        // them is handled as a rejection whatever its state flag says.
                        if(response.data.code == 605) {
                            ToastUtil2.createToast(CreateHashGroupActivity.this, getString(R.string.team_max_hint));
                            tvNext.setEnabled(true);
                        } else if(response.data.code == 606) {
                            ToastUtil2.createToast(CreateHashGroupActivity.this, getString(R.string.group_createHash_nameToast03));
                            tvNext.setEnabled(true);
                        } else if(response.data.code == 607) {
                            ToastUtil2.createToast(CreateHashGroupActivity.this, getString(R.string.group_createHash_nameToast02));
                            tvNext.setEnabled(true);
                        } else if(response.data.code == 610) {
                            // This code shows a dialog built by LocalGroupCoverAndLocationActivity
                            // instead of a toast.
                            LocalGroupCoverAndLocationActivity.buildUnusedAddressDialog(CreateHashGroupActivity.this).show();
                            tvNext.setEnabled(true);
                        } else if(response.isState()) {
                            // Unread count and push are turned off, so the notice neither raises a
                            // badge nor sends a notification.
                            CustomMessageConfig config = new CustomMessageConfig();
                            config.enableUnreadCount = false;
                            config.enablePush = false;
                            final IMMessage message = MessageBuilder.createCustomMessage(response.data.tid,
                                    SessionTypeEnum.Team,
                                    "",
                                    new LocalNotifyAttachment(String.format(getString(R.string.group_createHash_systemMsg01), finalValidTimeHours)),
                                    config);
                            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);

                            // The chat opens 500 ms after the notice is saved, and the activity
                            // finishes at the same moment, so the button stays disabled in
                            // between.
                            navigationView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ImUtil.startSession(CreateHashGroupActivity.this, response.data.tid, SessionTypeEnum.Team.getValue(), ImUtil.ACTION_OPEN_CHAT, ImUtil.GROUP_TYPE_HASH);
                                    finish();
                                }
                            }, 500);
                        } else {
                            // Any other reply simply re-enables the button, with no message.
                            tvNext.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * 判断是否包含特殊字符
     *
     * @param str 待检验的字符串
     * @return 是否包含特殊字符
     */
    public static boolean containsSpecialChars(String str) {
        // A character class of ASCII and full-width punctuation, including space and underscore,
        // plus newline, carriage return and tab; find() succeeds on the first match anywhere, so
        // "my_group" returns true because of the underscore.
        String regex = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regex); Matcher m = p.matcher(str); return m.find();
    }

    /**
     * 判断是否包含Emoji表情
     *
     * @param str 待检验的字符串
     * @return 待检验的字符串是否包含Emoji表情
     */
    public static boolean containsEmoji(String str) {
        // 此处编译的表达式未被使用，实际匹配使用 EmojiInputFilter 中的表达式
        Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|" +
                        "[\uD83D\uDC00-\uD83D\uDFFF]|" +
                        "[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        // find() succeeds on the first emoji anywhere, so a single emoji among letters is enough
        // to return true.
        Matcher emojiMatcher = EmojiInputFilter.EMOJI_PATTERN.matcher(str);
        return emojiMatcher.find();
    }


}
