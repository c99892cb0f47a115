/*
 * Matches the phone book against app users in two steps. initSubscriptions first shows whatever
 * matches the server already holds, then asks the view to read the phone. loadMobileContacts
 * uploads the phone's deduplicated numbers and fetches the matches again. The verify status is
 * kept per user in preferences, under a key built from the uid. Both requests are registered with
 * the base presenter through addSubscription.
 */
package com.obvolio.radar.tv.present.chat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.im.ContactsResponse;
import com.obvolio.radar.tv.bean.im.LocalMobileContact;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.im.search.MobileContactView;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The phone's contacts matched against the app's users: the numbers with their phone-book names go to
 * the server ("pullContacts"), which answers the users among them and the numbers to invite ("getContacts").
 * Only a user whose phone is verified (status 1) may do this.
 */
public class ContactsPresent extends BasePresenter {

    private final Context context;
    private final MobileContactView view;
    private final String uid;

    public ContactsPresent(Context context, MobileContactView view, String uid) {
        this.context = context;
        this.view = view;
        this.uid = uid;
    }

    public static int getVerifyStatus(String uid) {
        // The key is the prefix plus the uid, so uid 42 reads phone_verify_status_42; 0 is
        // returned when nothing was saved.
        return PrefsUtil.getInt(App.getAppContext(), "phone_verify_status_" + uid, 0);
    }

    public static void saveVerifyStatus(String uid, int status) {
        PrefsUtil.put(App.getAppContext(), "phone_verify_status_" + uid, status);
    }

    /** Shows what the server matched before, then hands on to the screen (permission, then the phone's numbers). */
    public void initSubscriptions() {
        // Both onNext and onFail clear this flag.
        view.setLoading(true);
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getContacts("getContacts")
                .compose(SchedulerTransformer.<ContactsResponse>create())
                .subscribe(new ErrorSubscriber<ContactsResponse>(view) {
                    @Override
                    public void onNext(ContactsResponse response) {
                        view.setLoading(false);
                        if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                            view.showMobileContacts(response.getData());
                        }
                        // Runs after the stored matches are shown, so the screen moves on to the
                        // phone whether or not any were found.
                        view.loadPhoneContacts();
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                        view.setLoading(false);
                        // A failed fetch still goes on to the phone step without showing an error.
                        // If view is an AuthErrorListener, a token error goes to its onAuthError
                        // instead, and neither line here runs.
                        view.loadPhoneContacts();
                    }
                }));
    }

    /** Sends the phone's numbers and names (unless onlyCached) and shows the server's matches. */
    public void loadMobileContacts(final boolean onlyCached) {
        // onlyCached skips reading the phone, leaving the list empty.
        final List<LocalMobileContact> contacts = onlyCached ? new ArrayList<LocalMobileContact>() : readPhoneContacts();
        // An empty list uploads nothing; just(null) still emits once, so flatMap goes straight on
        // to getContacts.
        Observable<ObvoLioResponse> upload = contacts.isEmpty() ? Observable.<ObvoLioResponse>just(null)
                : ObvoLioApi.ApiFactory.getInstance().pullContacts("pullContacts", new Gson().toJson(contacts));
        addSubscription(upload.flatMap(new Func1<ObvoLioResponse, Observable<ContactsResponse>>() {
            @Override
            public Observable<ContactsResponse> call(ObvoLioResponse response) {
                // The upload's answer is ignored; an upload error ends the chain before this runs
                // and lands in onFail.
                return ObvoLioApi.ApiFactory.getInstance().getContacts("getContacts");
            }
        }).compose(SchedulerTransformer.<ContactsResponse>create()).subscribe(new ErrorSubscriber<ContactsResponse>(view) {
            @Override
            public void onNext(ContactsResponse response) {
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    view.showMobileContacts(response.getData());
                } else {
                    // Null, missing or empty data shows the same empty state as a failure.
                    view.showContactsEmpty();
                }
            }

            @Override
            protected void onFail(Throwable e, String errorMsg) {
                view.showContactsEmpty();
            }
        }));
    }

    private List<LocalMobileContact> readPhoneContacts() {
        List<LocalMobileContact> contacts = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        // Without READ_CONTACTS an empty list comes back, which makes loadMobileContacts skip the
        // upload.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return contacts;
        }
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // Index 1 is NUMBER and index 0 is DISPLAY_NAME, following the order of the
                    // projection.
                    String n = c.getString(1);
                    // Duplicates are matched by exact string, so the same number written with and
                    // without spaces counts twice. Rows with no number are skipped.
                    if (n != null && !numbers.contains(n)) {
                        numbers.add(n);
                        // The first name seen for a number wins.
                        contacts.add(new LocalMobileContact(0, c.getString(0), n, null));
                    }
                }
            } finally {
                // In finally, so the cursor is closed even if reading a row throws.
                c.close();
            }
        }
        return contacts;
    }
}
