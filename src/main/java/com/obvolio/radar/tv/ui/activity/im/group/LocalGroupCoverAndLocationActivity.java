/*
 * Collects a cover image and a location for a new local group, then submits the group and opens
 * its team chat. The group's name, description and category arrive as intent extras. The location
 * comes from one of two sources: the automatic tracker, whose status-1 result is reverse-geocoded
 * to a city name, or the picker screen opened once location permission is granted. Both sources
 * fill latitude, longitude and cityName. The cover goes from a camera shot or album pick through a
 * square crop into croppedUri. On create, createGroup builds an observable that uploads the cover
 * first when there is one, and submitCreateRequest runs it and acts on the response code.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.flow.LocationActivity;
import com.obvolio.radar.tv.flow.convert.CameraCapture;
import com.obvolio.radar.tv.flow.convert.LocationLoader;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.HashUtil;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.location.geocode.GoogleLocationService;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.permission.PermissionUtils2;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;
import com.yalantis.ucrop.UCrop;
import me.nereo.multi_image_selector.MultiImageSelector;

public class LocalGroupCoverAndLocationActivity extends BaseActivity {
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_create)
    TextView tvCreate;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Copied from the intent extras in onCreate and sent unchanged. Only the category is dropped
     * when it is empty.
     */
    private String groupName;
    private String groupDesc;
    private String groupCategory;

    /**
     * Both start at 0 and stay there until a fix or a picker result arrives. The create click
     * reads exactly 0 for both as "no location chosen".
     */
    private double longitude;
    private double latitude;
    /**
     * Sent as the "local" parameter only when it is non-empty. It is filled by reverse geocoding
     * or by the picker, and cleared when the picker returns result code 25.
     */
    private String cityName;

    /**
     * The camera's target file, kept so onActivityResult can crop it after a successful capture or
     * delete it otherwise.
     */
    private File photoFile;
    /**
     * The crop result. When it is non-null, createGroup uploads this file and attaches the
     * returned value as "image" before creating the group.
     */
    private Uri croppedUri;

    /**
     * Built in onCreate, connected in onStart and released in onStop, so it must exist before the
     * first onStart.
     */
    private LocationLoader locationTracker;
    /**
     * Created lazily on the first stored fix and reused for later lookups.
     */
    private GoogleLocationService locationResolver;

    /**
     * The extra keys "name", "desc" and "category" must match the keys read back in onCreate.
     */
    public static Intent newIntent(Context context, String name, String desc, String category) {
        return new Intent(context, LocalGroupCoverAndLocationActivity.class)
                .putExtra("name", name)
                .putExtra("desc", desc)
                .putExtra("category", category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_group_cover_location);
        ButterKnife.bind(this);

        tvTitle.setText(getString(R.string.group_createLocal_coverTitle));

        groupName = getIntent().getStringExtra("name");
        groupDesc = getIntent().getStringExtra("desc");
        groupCategory = getIntent().getStringExtra("category");

        // init location service
        locationTracker = new LocationLoader.LocationLoaderBuilder(this)
                .setShowSettingsDialog(true)
                .setLocationLoadedListener(new LocationLoader.LocationLoadedListener() {
                    @Override
                    public void onLocationLoaded(int status, Location result) {
                        // Status 1 carries a location: it is stored and geocoded, then the tracker
                        // stops after this one result. Statuses 2 and 3 stop the tracker without
                        // touching the location. Any other status leaves it running.
                        if (status == 1) {
                            updateLocation(result);
                            locationTracker.stop();
                        } else if (status == 2 || status == 3) {
                            locationTracker.stop();
                        }
                    }
                }).build();
    }

    private void requestLocationPermission() {
        // Request code 103 routes a grant to onLocationPermissionGranted through its
        // @OnMPermissionGranted(103) annotation.
        PermissionUtils2.requestPermissions4(this, 103,
                new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"});
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with release in onStop, so the tracker is reconnected each time the screen
        // becomes visible again.
        locationTracker.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationTracker.release();
    }

    /**
     * Stores the coordinates at once, so creation is unblocked even before a city name comes back.
     * The geocoder then reports on a main-looper handler, so showAddress updates the view on the
     * UI thread.
     */
    private void updateLocation(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        if (locationResolver == null) {
            locationResolver = new GoogleLocationService(this, new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Only a message with what 351 whose obj is a LocationInfo sets the city.
                        // Every other message is ignored.
                        case 351:
                            if (msg.obj instanceof LocationInfo) {
                                LocationInfo locationInfo = (LocationInfo) msg.obj;
                                cityName = locationInfo.getCity();
                                showAddress();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Every call geocodes again, so a newer fix replaces cityName once its answer arrives.
        locationResolver.requestAddress(location);
    }

    private void showAddress() {
        tvAddress.setText(cityName);
    }

    @OnMPermissionGranted(103)
    public void onLocationPermissionGranted() {
        // Opens the location picker with request code 60. Its coordinates and name come back
        // through the 60 branch of onActivityResult.
        startActivityForResult(new Intent(this, LocationActivity.class), 60);
    }

    @OnClick({R.id.iv_photo, R.id.tv_address, R.id.tv_create})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_photo:
                showPhotoDialog();
                break;
            case R.id.tv_address:
                requestLocationPermission();
                break;
            case R.id.tv_create:
                // Both fields start at 0, and the picker defaults missing coordinates to 0. So 0,0
                // means nothing was chosen, and only an alert is shown.
                if (latitude == 0 && longitude == 0) {
                    DialogUtil.showConfirmDialog(this, null,
                            getString(R.string.group_createIssue_locationAlert),
                            getString(R.string.common_button_ok),
                            null);
                } else {
                    createGroup();
                }
                break;
        }
    }

    /**
     * The parameter map is built first: category and local are added only when non-empty. With no
     * cover, the request is a single createLocalGroup call. With a cover, the file is uploaded as
     * the multipart part "fileData", and flatMap chains createLocalGroup so that it starts only
     * after the upload's data is known.
     */
    private void createGroup() {
        try {
            Observable<GroupAboutResponse> observable;
            final Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(groupCategory)) {
                params.put("category", groupCategory);
            }
            if (!TextUtils.isEmpty(cityName)) {
                params.put("local", cityName);
            }
            if (croppedUri == null) {
                observable = ObvoLioApi.ApiFactory.getInstance().createLocalGroup("createLocalGroup",
                        groupName, groupDesc, latitude, longitude, params)
                        .compose(SchedulerTransformer.create());
            } else {
                // new File(URI) needs an absolute file: URI. croppedUri is the crop output, whose
                // destination cropImage built with Uri.fromFile.
                File file = new File(new URI(croppedUri.toString()));
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/*"), file);
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("fileData", file.getName(), requestFile);
                // upload the cover first, then create the group with the returned image
                observable = ObvoLioApi.ApiFactory.getInstance().uploadUserAvatar(NetRequestManager.uploadUrl, "png", body)
                        .flatMap(new Func1<UploadFileResponse, Observable<GroupAboutResponse>>() {
                            @Override
                            public Observable<GroupAboutResponse> call(UploadFileResponse response) {
                                // params is the same final map built above. Adding "image" here,
                                // inside flatMap, means the second request sees the uploaded value
                                // while category and local are kept.
                                params.put("image", response.getData());
                                return ObvoLioApi.ApiFactory.getInstance()
                                        .createLocalGroup("createLocalGroup", groupName, groupDesc, latitude, longitude, params);
                            }
                        })
                        .compose(SchedulerTransformer.create());
            }
            submitCreateRequest(observable);
        } catch (URISyntaxException e) {
        }
    }

    /**
     * tv_create stays disabled while the request runs, to block duplicate submissions. It is
     * re-enabled on failure and on codes 605 and 610. A success leaves it disabled because the
     * screen finishes; any other response re-enables it.
     */
    private void submitCreateRequest(Observable<GroupAboutResponse> observable) {
        // The dialog is shown on subscribe and dismissed on terminate, so it closes after both
        // success and error.
        final Dialog loadingDialog = DialogUtil.showProgressDialog(this, null, "Loading");
        tvCreate.setEnabled(false);
        observable
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingDialog.show();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingDialog.dismiss();
                    }
                })
                .subscribe(new ErrorSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        handleCreateResponse((GroupAboutResponse) o);
                    }

                    @Override
                    protected void onFail(Throwable e, String error) {
                        tvCreate.setEnabled(true);
                    }

                    public void handleCreateResponse(final GroupAboutResponse response) {
                        // A response with no data body is treated like a failure, and the button
                        // is re-enabled.
                        if (response.data != null) {
                            if (response.data.code == 605) {
                                ToastUtil2.createToast(LocalGroupCoverAndLocationActivity.this,
                                        LocalGroupCoverAndLocationActivity.this.getString(R.string.team_max_hint));
                                tvCreate.setEnabled(true);
                            } else if (response.data.code == 610) {
                                buildUnusedAddressDialog(LocalGroupCoverAndLocationActivity.this).show();
                                tvCreate.setEnabled(true);
                            } else if (response.isState()) {
                                // On success, a notice message is stored only locally in the new
                                // team's session. Unread counting and push are both turned off, so
                                // it neither badges nor notifies.
                                CustomMessageConfig config = new CustomMessageConfig();
                                config.enableUnreadCount = false;
                                config.enablePush = false;
                                IMMessage message = MessageBuilder.createCustomMessage(response.data.tid, SessionTypeEnum.Team, "",
                                        new LocalNotifyAttachment(LocalGroupCoverAndLocationActivity.this.getString(R.string.group_createLocal_systemMsg)),
                                        config);
                                NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);

                                // tvTitle serves only as a handler for the 500 ms delay. After it,
                                // the team chat opens as a local group and this screen finishes.
                                tvTitle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImUtil.startSession(LocalGroupCoverAndLocationActivity.this, response.data.tid, SessionTypeEnum.Team.getValue(),
                                                ImUtil.ACTION_OPEN_CHAT, ImUtil.GROUP_TYPE_LOCAL);
                                        LocalGroupCoverAndLocationActivity.this.finish();
                                    }
                                }, 500);
                            } else {
                                tvCreate.setEnabled(true);
                            }
                        } else {
                            tvCreate.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Builds a dialog that cannot be dismissed by back or outside touch and is 80% of the screen
     * width (a 1080 px screen gives 864 px). Its OK button closes the dialog and starts
     * MainActivity on the given context. The dialog is returned unshown, and the caller shows it.
     */
    public static Dialog buildUnusedAddressDialog(final Context context) {
        View view = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_address_unuse, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(context) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            }
        });
        return dialog;
    }

    private void showPhotoDialog() {
        // Option 0 is the camera and option 1 is the album. The chosen index is passed unchanged
        // to requestImageSource.
        DialogUtil.createRecyclerListDialog(this, null, new String[]{
                        getString(R.string.common_button_takePhoto),
                        getString(R.string.common_button_choosePhoto)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            requestImageSource(0);
                            dialog.dismiss();
                        } else if (which == 1) {
                            requestImageSource(1);
                            dialog.dismiss();
                        }
                    }
                },
                getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The parameter is the chosen option, not a request code. Option 0 asks for storage and camera
     * permission under code 10, and option 1 asks for storage only under code 11. Any other value
     * does nothing.
     */
    private void requestImageSource(int requestCode) {
        Log.d("debug_log", "startFlowCreationActivity: ");

        if (requestCode == 0) {
            PermissionUtils2.requestPermissions4(this, 10,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.CAMERA"});
        } else if (requestCode == 1) {
            PermissionUtils2.requestPermissions4(this, 11,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"});
        }
    }

    @OnMPermissionGranted(10)
    public void onCameraPermissionGranted() {
        // Starts the capture with request code 20 and keeps the target file, so the 20 branch of
        // onActivityResult can find it.
        photoFile = CameraCapture.takePhoto(this, null, 20);
    }

    @OnMPermissionGranted(11)
    public void onAlbumPermissionGranted() {
        Log.d("debug_log", "onFromAlbumPermissionGranted: ");
        // Allows a single image, with no camera tile. The path comes back under "select_result" in
        // the 30 branch of onActivityResult.
        MultiImageSelector.create()
                .showCamera(false)
                .count(1)
                .image()
                .origin(null)
                .start(this, 30);
    }

    /**
     * Only the camera request has a never-ask-again handler. It shows an informational dialog that
     * just closes itself.
     */
    @OnMPermissionNeverAskAgain(10)
    public void onCameraPermissionNeverAskAgain() {
        DialogUtil.showConfirmDialog(this, getString(R.string.flow_no_camera_permision_title),
                getString(R.string.flow_no_camera_permission_msg),
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes on request code: 20 is the camera, 30 the album and 60 the location picker. The
        // branch that reads UCrop.getOutput handles the crop. Any other request code with result
        // 96 goes to the last branch.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                if (photoFile != null) {
                    cropImage(photoFile.getAbsolutePath());
                }
            } else if (photoFile != null && photoFile.exists()) {
                photoFile.delete();
                photoFile = null;
            }
        } else if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                List<String> path = data.getStringArrayListExtra("select_result");
                // Takes the first path. The selector was limited to one image, so the list holds
                // at most that one.
                cropImage(path.get(0));
            }
        } else if (requestCode == 60) {
            if (resultCode == RESULT_OK) {
                // The picker result replaces both coordinates and the city. Missing doubles
                // default to 0, which keeps the create check blocking.
                cityName = data.getStringExtra("KEY_LOCATION_NAME");
                latitude = data.getDoubleExtra("KEY_LAT", 0);
                longitude = data.getDoubleExtra("KEY_LNG", 0);
                showAddress();
            } else if (resultCode == 25) {
                tvAddress.setText("");
                cityName = null;
            }
        } else if (resultCode == RESULT_OK && requestCode == 69) {
            // The crop output becomes the cover shown in ivPhoto. A null output leaves any earlier
            // cover in place.
            croppedUri = UCrop.getOutput(data);
            if (croppedUri != null) {
                Glide.with(this).load(croppedUri).centerCrop().into(ivPhoto);
            }
        } else if (resultCode == 96) {
            try {
                UCrop.getError(data);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Names the crop destination after a hash of the source path, falling back to the current
     * milliseconds when the hash is empty. So cropping the same source path twice reuses one cache
     * file. The crop is fixed to a 1:1 ratio and capped at 750x750: a 3000x2000 photo ends as a
     * square no larger than 750 px per side. The result is read by the onActivityResult branch
     * that calls UCrop.getOutput.
     */
    private void cropImage(String filePath) {
        try {
            String md5 = HashUtil.hash(filePath);
            String fileName = TextUtils.isEmpty(md5) ? String.valueOf(System.currentTimeMillis()) : md5;
            File file = new File(getCacheDir(), fileName);
            // The crop starts only if the cache directory exists or can be created. Otherwise
            // nothing happens, and no crop result follows.
            if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
                UCrop.of(Uri.fromFile(new File(filePath)),
                        Uri.fromFile(file))
                        .withAspectRatio(1.0F, 1.0F)
                        .withMaxResultSize(750, 750)
                        .start(this);
            }
        } catch (Exception e) {
        }
    }
}
