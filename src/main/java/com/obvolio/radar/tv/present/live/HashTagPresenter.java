/*
 * Suggests hash tags while the user types and splices a chosen tag into an EditText. The
 * constructor shows a list read from app resources, initSubscriptions may swap in a server list,
 * onTextChanged filters that list by the last '#' fragment in the text and remembers it in
 * lastHashTag, and insertHashTag uses that remembered fragment to replace it. The fields are
 * shared between these calls, so insertHashTag replaces the right fragment only after
 * onTextChanged has seen the same text.
 */
package com.obvolio.radar.tv.present.live;

import android.widget.EditText;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.HashTagResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.live.view.HashTagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTagPresenter extends BasePresenter {

    private HashTagView view;

    /**
     * A tag is '#' followed by up to 26 ASCII word characters, CJK unified ideographs or hyphens;
     * a bare '#' also matches, and '#' plus 30 letters gives one 27-character match while the last
     * 4 letters match nothing.
     */
    private Pattern hashTagPattern = Pattern.compile("#[\\w\\p{InCJKUnifiedIdeographs}-]{0,26}");
    private List<String> matchedTags = new ArrayList<>();
    private List<String> hashTags;
    private List<String> filteredTags = new ArrayList<>();
    private String lastHashTag;

    public HashTagPresenter(HashTagView view) {
        this.view = view;
        // The view gets the full resource list at once, before any server list can arrive.
        hashTags = Arrays.asList(App.getAppContext().getResources().getStringArray(R.array.hash_tags));
        this.view.showMatchedHashTags(hashTags);
    }

    public void initSubscriptions() {
        ObvoLioApi.ApiFactory.getInstance().getHashTag("hashTag")
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(view) {
                    // Failures are ignored, leaving the resource list in use.
                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                    }

                    @Override
                    public void onNext(Object o) {
                        HashTagResponse response = (HashTagResponse) o;
                        // An empty server list keeps the current tags; a non-empty one replaces
                        // hashTags, but the view is not refreshed here, so the new list shows only
                        // at the next filtering.
                        if (response.getData().getArray().size() > 0) {
                            hashTags = response.getData().getArray();
                        }
                    }
                });
    }

    public void onTextChanged(CharSequence text) {
        matchedTags.clear();
        // Only the last match drives filtering, e.g. "hi #foo bar #ba" filters by "ba".
        Matcher matcher = hashTagPattern.matcher(text);
        while (matcher.find()) {
            matchedTags.add(matcher.group());
        }
        // With no '#' in the text, the shown suggestions and lastHashTag stay as they were.
        if (matchedTags.size() != 0) {
            //匹配到标签
            lastHashTag = matchedTags.get(matchedTags.size() - 1);
            String replaceTag = lastHashTag.replace("#", "");
            filteredTags.clear();
            for (String hashTag : hashTags) {
                // Keeps tags containing the fragment as typed or in upper case; a bare '#' leaves
                // an empty fragment, which every tag contains, so all tags are shown.
                if (hashTag.contains(replaceTag)
                        || hashTag.contains(replaceTag.toUpperCase())) {
                    filteredTags.add(hashTag);
                }
            }
            view.showHashTags(filteredTags);
        }
    }

    public boolean insertHashTag(EditText editText, String tag) {
        Matcher matcher = hashTagPattern.matcher(editText.getText().toString());
        matchedTags.clear();
        while (matcher.find()) {
            matchedTags.add(matcher.group());
        }
        // Cuts the last tag seen by onTextChanged off the end of the text when the text still
        // ends with that tag, then appends the chosen tag and a space.
        String text = editText.getText().toString();
        int cut = lastHashTag != null && text.endsWith(lastHashTag) ? lastHashTag.length() : 0;
        // Example: text "hi #fo" with lastHashTag "#fo" and tag "#food" becomes "hi #food "; if
        // the text no longer ends with "#fo", the tag is appended after the whole text.
        editText.setText(text.substring(0, text.length() - cut) + tag + " ");
        // Puts the cursor after the trailing space; the method returns true in every case.
        editText.setSelection(editText.getText().length());
        return true;
    }

}
