/*
 * Shows a list of picture paths in a ViewPager built in code, one page per picture. The list is
 * shared with the hosting activity, which may delete entries; getCurrentItem makes the adapter
 * follow such an edit before it reports the page. A page change is reported to the activity with
 * the list's current size, and a tap on a picture acts as Back when single-tap return is on.
 */
package cn.fenranix.library.image.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The pages of ImagePagerActivity: one picture a page. Tells the activity (an
 * OnPageChangedListener) which page shows; a tap on a picture closes the pager when asked.
 */
public class ImagePagerFragment extends Fragment {

    private static final String ARG_PHOTOS = "photos";
    private static final String ARG_POSITION = "position";
    private static final String ARG_SINGLE_TAP_RETURN = "single_tap_return";

    private ArrayList<String> photos;
    private ViewPager viewPager;
    private ImagePagerAdapter adapter;

    public static ImagePagerFragment newInstance(ArrayList<String> photos, int position, boolean singleTapReturn) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PHOTOS, photos);
        args.putInt(ARG_POSITION, position);
        args.putBoolean(ARG_SINGLE_TAP_RETURN, singleTapReturn);
        fragment.setArguments(args);
        // the activity edits this same list when it deletes a picture
        fragment.photos = photos;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is unset when the fragment was not made by newInstance, for example after it
        // is recreated, so the list is taken from the arguments.
        if (photos == null) {
            photos = getArguments().getStringArrayList(ARG_PHOTOS);
        }
        // An empty list keeps getCurrentIndex and the page-change callback free of null checks.
        if (photos == null) {
            photos = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewPager = new ViewPager(getContext());
        // The id lets the ViewPager save and restore its own state, which Android does only for
        // views that have one.
        viewPager.setId(View.generateViewId());
        adapter = new ImagePagerAdapter(getContext(), photos);
        // Single-tap return defaults to true when the argument is missing.
        final boolean singleTapReturn = getArguments().getBoolean(ARG_SINGLE_TAP_RETURN, true);
        adapter.setClickable(singleTapReturn);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleTapReturn && getActivity() != null) {
                    // Back closes the activity's pager as the system back key would.
                    getActivity().onBackPressed();
                }
            }
        });
        viewPager.setAdapter(adapter);
        // The start page is set before the listener is added, so the first page is not reported
        // through onPageChanged.
        viewPager.setCurrentItem(getArguments().getInt(ARG_POSITION, 0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only activities that implement OnPageChangedListener hear of changes, and they
                // get the position together with how many pictures are left.
                if (getActivity() instanceof OnPageChangedListener) {
                    ((OnPageChangedListener) getActivity()).onPageChanged(position, photos.size());
                }
            }
        });
        return viewPager;
    }

    /** Index of the shown picture, or -1 when there is none. */
    public int getCurrentIndex() {
        // Returns -1 both before the view exists and when every picture has been deleted.
        if (viewPager == null || photos.isEmpty()) {
            return -1;
        }
        return viewPager.getCurrentItem();
    }

    /** The shown page; asked after the activity changed the list, so the pages first follow it. */
    public int getCurrentItem() {
        if (viewPager == null) {
            // Unlike getCurrentIndex, this returns 0 rather than -1 when there is no view yet.
            return 0;
        }
        // Refreshes the pages from the edited list first, so the index read next belongs to the
        // pager as it now stands.
        adapter.notifyDataSetChanged();
        return viewPager.getCurrentItem();
    }
}
