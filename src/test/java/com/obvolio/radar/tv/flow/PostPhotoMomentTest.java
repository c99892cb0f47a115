package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.radar.tv.QueryOnlyProvider;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;
import com.obvolio.radar.tv.ui.fragment.me.MeHomeFragment;

import cn.fenranix.library.image.preview.ImagePagerActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * From the creation screen: pictures ticked in the picker (handed on in the order
 * ticked), a text with a hashtag and a place picked on the place screen; send uploads it
 * (FileUploadService) and the post reaches the server and the home feed.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPhotoMomentTest {

    @Test
    public void postPhotoWithHashtagAndPlaceThenSeeItInTheFeed() throws Exception {
        StandInServer server = StandInServer.start();
        server.state.table("venues").put("v1", StandInServer.obj("name", "Harbour Cafe", "lat", 51.5010, "lng", -0.1200, "address", "1 Quay"));
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        FlowTestSupport.signIn(alice);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 2; i++) {
            File picture = new File(app.getCacheDir(), "sunset-" + i + "-" + System.nanoTime() + ".jpg");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
            Gallery.pictures.add(picture.getAbsolutePath());
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        String text = "Sunset #harbour" + System.nanoTime();

        // the moments home, opened from the home screen: send fans out the photo buttons, "choose photo" opens the
        // picker, where the user ticks the second picture, then the first: the picker hands them on in that order
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        FlowTestSupport.tapSendChoice(home, R.id.flow_choose_photo);
        Intent toPicker = shadowOf(home).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, toPicker).setup().get();
        ListView pictures = (ListView) ((ViewGroup) picker.findViewById(R.id.btn_done).getParent()).getChildAt(1);
        TestDevice.tapItem(pictures, 1);
        TestDevice.tapItem(pictures, 0);
        TestDevice.tap(picker.findViewById(R.id.btn_done));
        assertEquals(Arrays.asList(Gallery.pictures.get(1), Gallery.pictures.get(0)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
        shadowOf(home).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        FlowCreationActivity screen = Robolectric.buildActivity(FlowCreationActivity.class, StartTestSupport.nextStarted()).setup().get();
        ((EditText) screen.findViewById(R.id.post_editor)).setText(text + " ");

        // the place: the place screen lists what is near the user, the user taps the first one
        TestDevice.tap(screen.findViewById(R.id.location_layout));
        StartTestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent toPlaces = shadowOf(screen).getNextStartedActivityForResult().intent;
        LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        ActivityController<LocationActivity> places = Robolectric.buildActivity(LocationActivity.class, toPlaces).setup();
        final RecyclerView list = (RecyclerView) places.get().findViewById(R.id.location_list);
        // the device's position reaches the place screen, which asks for the places around it
        StartTestSupport.waitFor(() -> {
            shadowOf(device).simulateLocation(here);
            return list.getAdapter().getItemCount() > 1;
        });
        LocationActivity placeScreen = places.get();
        TestDevice.layOut(list);
        TestDevice.tap(list.getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(placeScreen).getResultCode());
        shadowOf(screen).receiveResult(toPlaces, Activity.RESULT_OK, shadowOf(placeScreen).getResultIntent());
        assertEquals("Harbour Cafe", ((TextView) screen.findViewById(R.id.location_text)).getText().toString());

        TestDevice.tap(screen.findViewById(R.id.text_right));
        assertTrue(screen.isFinishing());
        FlowTestSupport.runStartedServices(app);

        Map<?, ?> sent = FlowTestSupport.serverPost(server, text + " ");
        assertNotNull(sent);
        assertEquals("Harbour Cafe", sent.get("location"));
        assertTrue(String.valueOf(sent.get("url")).contains("http"));

        // the home feed shows it
        FlowHomeActivity reopened = FlowTestSupport.openMomentsHome();
        final RecyclerView feed = (RecyclerView) reopened.findViewById(R.id.main_recycler);
        StartTestSupport.waitFor(() -> {
            FlowTestSupport.runStartedServices(app);
            return FlowTestSupport.shownTexts(feed, R.id.post_content).contains(text + " ");
        });
        // the avatar over the feed opens the Me panel beside it
        TestDevice.tap(reopened.findViewById(R.id.left_icon));
        assertTrue(reopened.getSupportFragmentManager().findFragmentById(R.id.menu) instanceof MeHomeFragment);
    }

    @Test
    public void aPictureDeletedInThePreviewLeavesThePost() throws Exception {
        FlowCreationActivity screen = openWithTwoPictures("pier");
        ViewGroup grid = screen.findViewById(R.id.expandable_image_grid);
        // two pictures and the add tile; tapping the first opens it in the preview, which can delete it
        assertEquals(3, grid.getChildCount());
        TestDevice.tap(grid.getChildAt(0));
        Intent toPreview = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<ImagePagerActivity> preview = Robolectric.buildActivity(ImagePagerActivity.class, delivered(toPreview)).setup();
        TestDevice.tap(preview.get().findViewById(R.id.icon_right));
        TestDevice.layOut(preview.get().getWindow().getDecorView());
        preview.get().onBackPressed();

        shadowOf(screen).receiveResult(toPreview, shadowOf(preview.get()).getResultCode(), delivered(shadowOf(preview.get()).getResultIntent()));
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void aPictureDeletedInThePreviewStaysDeletedWhenTheScreenTurns() throws Exception {
        FlowCreationActivity screen = openWithTwoPictures("quay");
        ViewGroup grid = screen.findViewById(R.id.expandable_image_grid);
        TestDevice.tap(grid.getChildAt(0));
        Intent toPreview = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<ImagePagerActivity> preview = Robolectric.buildActivity(ImagePagerActivity.class, delivered(toPreview)).setup();
        TestDevice.tap(preview.get().findViewById(R.id.icon_right));
        TestDevice.layOut(preview.get().getWindow().getDecorView());
        // the device turns: the preview is made again from its saved state, then the user goes back
        preview.recreate();
        TestDevice.layOut(preview.get().getWindow().getDecorView());
        TestDevice.tap(preview.get().findViewById(R.id.icon_left));

        assertEquals(Activity.RESULT_OK, shadowOf(preview.get()).getResultCode());
        shadowOf(screen).receiveResult(toPreview, Activity.RESULT_OK, delivered(shadowOf(preview.get()).getResultIntent()));
        assertEquals(2, grid.getChildCount());
    }

    /** The device's pictures, as the media store lists them to the picker. */
    public static class Gallery extends QueryOnlyProvider {
        static final List<String> pictures = new ArrayList<>();
        /** Rows of path and duration (ms). */
        static final List<Object[]> videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String path : uri.toString().contains("images") ? pictures : Collections.<String>emptyList()) {
                c.addRow(new Object[]{path});
            }
            for (Object[] video : uri.toString().contains("video") ? videos : Collections.<Object[]>emptyList()) {
                c.addRow(video);
            }
            return c;
        }
    }

    /** Alice, signed in, opens the post screen with two pictures of her own. */
    private static FlowCreationActivity openWithTwoPictures(String name) throws Exception {
        StandInServer server = StandInServer.start();
        FlowTestSupport.signIn(FlowTestSupport.user(server, "Alice"));
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File picture = new File(app.getCacheDir(), name + "-" + i + "-" + System.nanoTime() + ".jpg");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
            pictures.add(picture.getAbsolutePath());
        }
        return Robolectric.buildActivity(FlowCreationActivity.class, FlowCreationActivity.createIntent(app, pictures)).setup().get();
    }

    /** The intent as another activity gets it: the system hands on a copy (parcelled), not the sender's lists. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
