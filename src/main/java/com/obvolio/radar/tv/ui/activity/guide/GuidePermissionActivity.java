/*
 * Shows a permission checklist for camera, microphone and location before a stream starts, drawing
 * each icon bright when granted and gray when not. Starting state comes from intent extras, except
 * that location may be checked directly. A tap on a missing permission's icon requests it with
 * code 103, 104 or 105, and the annotated handlers update one flag and redraw. The start view is
 * enabled only while camera and microphone are both granted. On tap it rechecks both at that
 * moment, then either opens a stream activity or redraws from the fresh result.
 */
package com.obvolio.radar.tv.ui.activity.guide;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.IntConstants;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushStreamActivity;
import com.obvolio.radar.tv.util.permission.PermissionUtils2;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionDenied;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;

import java.util.List;

public class GuidePermissionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = GuidePermissionActivity.class.getSimpleName();
    /**
     * Cached grant state. The icons and the start view are drawn only from these flags, so each
     * change must be followed by the matching update method.
     */
    private boolean cameraGranted;
    private boolean micGranted;
    private boolean locationGranted;

    private ImageView backButton;
    private ImageView cameraIcon;
    private ImageView micIcon;
    private ImageView locationIcon;
    private View streamBeginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The flags must be read before bindViews, which draws from them, and before
        // bindClickListeners, which skips icons already granted.
        readPermissionExtras();
        bindViews();
        bindClickListeners();
    }

    private void readPermissionExtras() {
        // A missing extra reads as false, so that permission shows as not granted.
        cameraGranted = getIntent().getBooleanExtra("cameraPermission", false);
        micGranted = getIntent().getBooleanExtra("micPermission", false);

        boolean locationUnknown = getIntent().getBooleanExtra("locationUnknown", false);
        // Location counts as granted only when fine and coarse are both granted; with just one of
        // the two, the icon stays gray.
        if (locationUnknown) {
            // The caller could not tell, so both location permissions are checked here
            locationGranted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;
        } else {
            locationGranted = getIntent().getBooleanExtra("locationPermission", false);
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.back);
        cameraIcon = (ImageView) findViewById(R.id.pic_camera);
        micIcon = (ImageView) findViewById(R.id.pic_mic);
        locationIcon = (ImageView) findViewById(R.id.pic_locator);
        streamBeginView = findViewById(R.id.stream_begin);
        // Drawn only after every view is found, since each update method dereferences its view.
        refreshPermissionViews();
    }

    private void refreshPermissionViews() {
        updateCameraIcon();
        updateMicIcon();
        updateLocationIcon();
        updateStartButton();
    }

    private void updateCameraIcon() {
        if (cameraGranted) cameraIcon.setImageResource(R.drawable.icon_camera_bright);
        else cameraIcon.setImageResource(R.drawable.icon_camera_gray);
    }

    private void updateMicIcon() {
        if (micGranted) micIcon.setImageResource(R.drawable.icon_mic_bright);
        else micIcon.setImageResource(R.drawable.icon_mic_gray);
    }

    private void updateStartButton() {
        // Location is not required here; only camera and microphone gate the start view.
        if (cameraGranted && micGranted) streamBeginView.setEnabled(true);
        else streamBeginView.setEnabled(false);
    }

    private void updateLocationIcon() {
        if (locationGranted) locationIcon.setImageResource(R.drawable.icon_location_bright);
        else locationIcon.setImageResource(R.drawable.icon_location_gray);
    }

    /**
     * Icons get a click listener only if their permission is missing when this runs, so a granted icon
     * cannot be tapped to request again. The back and start views always get listeners.
     */
    private void bindClickListeners() {
        if (!cameraGranted) cameraIcon.setOnClickListener(this);
        if (!micGranted) micIcon.setOnClickListener(this);
        if (!locationGranted) locationIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        streamBeginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The codes 103, 104 and 105 used here pair with the same codes in the annotations on the
        // result handlers below.
        if (v.getId() == cameraIcon.getId()) {
            PermissionUtils2.requestPermissions5(this, 103, android.Manifest.permission.CAMERA);
        } else if (v.getId() == micIcon.getId()) {
            PermissionUtils2.requestPermissions5(this, 104, android.Manifest.permission.RECORD_AUDIO);
        } else if (v.getId() == locationIcon.getId()) {
            // Fine and coarse location are requested together under one code, so one grant or
            // denial handler covers both.
            PermissionUtils2.requestPermissions4(this, 105, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION});
        } else if (v.getId() == streamBeginView.getId()) {
            Log.d(TAG, "onClick: ");
            // Rechecks at tap time rather than trusting the flags, since grants can change outside
            // this screen.
            List<String> deniedPermissions = PermissionUtils2.getDeniedPermissions(this, new String[]{android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO});
            // A null list and an empty list both mean nothing is denied.
            if (deniedPermissions == null || deniedPermissions.isEmpty()) {
                startStreamActivity();
            } else {
                // Only the camera and mic flags are refreshed, and location keeps its value. For
                // example, with camera denied and mic granted, camera becomes false and mic true,
                // so the camera icon turns gray and clickable and the start view is disabled.
                cameraGranted = !deniedPermissions.contains(android.Manifest.permission.CAMERA);
                micGranted = !deniedPermissions.contains(android.Manifest.permission.RECORD_AUDIO);
                // Rebinding attaches listeners to icons that are now denied; listeners set earlier
                // on other icons stay in place.
                bindClickListeners();
                refreshPermissionViews();
            }
        } else if (v.getId() == backButton.getId()) {
            finish();
        }
    }

    private void startStreamActivity() {
        // Only IntConstants.agoraSdkType selects the Agora activity; any other SDK type opens
        // PushStreamActivity.
        int sdkVideoType = SdkLauncher.getSdkType();
        Class<?> targetActivity;
        if (sdkVideoType == IntConstants.agoraSdkType) targetActivity = PushAgoraStreamActivity.class;
        else targetActivity = PushStreamActivity.class;
        Intent startIntent = new Intent(this, targetActivity);
        // This activity is not finished, so leaving the stream screen returns here.
        startActivity(startIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so PermissionUtils2 can match each request code to the annotated
        // handlers below.
        PermissionUtils2.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(103)
    public void onCameraGranted() {
        cameraGranted = true;
        updateCameraIcon();
        updateStartButton();
    }

    @OnMPermissionGranted(104)
    public void onMicGranted() {
        micGranted = true;
        updateMicIcon();
        updateStartButton();
    }

    @OnMPermissionGranted(105)
    public void onLocationGranted() {
        // A location grant leaves the start view alone because location does not gate streaming.
        locationGranted = true;
        updateLocationIcon();
    }

    /**
     * A denial and a never-ask-again answer share one handler, so both just clear the flag and
     * redraw.
     */
    @OnMPermissionDenied(103)
    @OnMPermissionNeverAskAgain(103)
    public void onCameraDenied() {
        cameraGranted = false;
        updateCameraIcon();
        updateStartButton();
    }

    @OnMPermissionDenied(104)
    @OnMPermissionNeverAskAgain(104)
    public void onMicDenied() {
        micGranted = false;
        updateMicIcon();
        updateStartButton();
    }

    @OnMPermissionDenied(105)
    @OnMPermissionNeverAskAgain(105)
    public void onLocationDenied() {
        locationGranted = false;
        updateLocationIcon();
    }
}
