/*
 * Full-screen preview of a list of photo paths, shown in an ImagePagerFragment. When started with
 * show_delete, a header bar lets the user delete the current photo. The list, the changed flag and
 * the position come from the Intent, or from saved state after recreation, and onSaveInstanceState
 * stores them again. On back, the edited list is returned with RESULT_OK only if a deletion
 * happened; otherwise RESULT_CANCELED is returned. The fragment calls onPageChanged to keep the
 * "current / total" title up to date.
 */
package cn.fenranix.library.image.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;

public class ImagePagerActivity extends AppCompatActivity implements View.OnClickListener, OnPageChangedListener {
    private FrameLayout headLayout;
    private ImageView iconLeft;
    private ImageView iconRight;
    private TextView centerText;
    private boolean showDelete;
    private ImagePagerFragment pagerFragment;
    private ArrayList<String> photos;
    private boolean singleTapReturn;
    private boolean photosChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set here, and finish sets the matching exit animation.
        overridePendingTransition(R.anim.image_pre_in, 0);
        super.onCreate(savedInstanceState);

        showDelete = getIntent().getBooleanExtra("show_delete", false);
        // Without the delete header, the window hides the status bar.
        if (!showDelete) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_preview_image);

        int pagerPosition = getIntent().getIntExtra("current_item", 0);

        photos = getIntent().getStringArrayListExtra("photos");
        // Saved state overrides the Intent, so deletions and the page reached before recreation
        // survive it.
        if (savedInstanceState != null && savedInstanceState.containsKey("photos")) {
            photos = savedInstanceState.getStringArrayList("photos");
            photosChanged = savedInstanceState.getBoolean("photos_changed", false);
            pagerPosition = savedInstanceState.getInt("current_item", pagerPosition);
        }
        showDelete = getIntent().getBooleanExtra("show_delete", false);
        // Tap-to-return defaults to true when the extra is missing, and is passed on to the
        // fragment.
        singleTapReturn = getIntent().getBooleanExtra("single_tap_return", true);

        headLayout = findViewById(R.id.head_layout);
        iconLeft = findViewById(R.id.icon_left);
        iconRight = findViewById(R.id.icon_right);
        centerText = findViewById(R.id.text_center);
        iconLeft.setOnClickListener(this);
        iconRight.setOnClickListener(this);

        if (showDelete) {
            headLayout.setVisibility(View.VISIBLE);
        } else {
            headLayout.setVisibility(View.GONE);
        }

        // The title is one-based: position 0 of 5 photos shows as 1 of 5.
        updateCountTitle(pagerPosition + 1, photos.size());

        // Both branches build a fresh fragment from the current list and position. After
        // recreation, replace swaps out the restored fragment instead of stacking a second one.
        if (savedInstanceState == null) {
            pagerFragment = ImagePagerFragment.newInstance(photos, pagerPosition, singleTapReturn);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, pagerFragment, "ImagePagerFragment");
            transaction.commit();
        } else {
            pagerFragment = ImagePagerFragment.newInstance(photos, pagerPosition, singleTapReturn);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, pagerFragment, "ImagePagerFragment");
            transaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the possibly edited list, the changed flag and the fragment's current page, which
        // onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("photos", photos);
        outState.putBoolean("photos_changed", photosChanged);
        outState.putInt("current_item", pagerFragment.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button and the delete menu item act like the header's left and right
        // icons.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.delete) {
            deleteCurrentItem();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The list is returned only after a deletion, so a caller can read RESULT_CANCELED as
        // "nothing changed".
        if (photosChanged) {
            Intent data = new Intent();
            data.putStringArrayListExtra("photos", photos);
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void finish() {
        // Called right after super.finish, as overridePendingTransition requires, so the exit
        // animation applies to this close.
        super.finish();
        overridePendingTransition(0, R.anim.image_pre_out);
    }

    private void deleteCurrentItem() {
        // An index of -1 means there is no current photo, and nothing is removed. Any exception
        // from the removal or the title update is logged, and the empty check still runs. An
        // emptied list closes the screen through onBackPressed, returning the empty list with
        // RESULT_OK.
        int index = pagerFragment.getCurrentIndex();
        try {
            if (index != -1) {
                photos.remove(index);
                photosChanged = true;
            }
            updateCountTitle(pagerFragment.getCurrentItem() + 1, photos.size());

        } catch (Exception e) {
            LogUtil.e("debug_log", "ImagePagerActivity,deleteCurrentItem: ", e);
        }

        if (photos.isEmpty()) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_left) {
            onBackPressed();
        } else if (v.getId() == R.id.icon_right) {
            deleteCurrentItem();
        }
    }

    /**
     * Fills the count string resource with the two numbers; callers pass a one-based current page.
     */
    private void updateCountTitle(int currentItem, int total) {
        centerText.setText(getString(R.string.flow_pic_count_title, currentItem, total));
    }

    @Override
    public void onPageChanged(int surPage, int total) {
        updateCountTitle(surPage + 1, total);
    }
}
