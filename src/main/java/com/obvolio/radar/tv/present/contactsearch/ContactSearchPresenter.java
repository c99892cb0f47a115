/*
 * Runs a contact search for a typed keyword by combining a local contact lookup with a server room
 * search, then hands the view a flat list of section headers and entries. search cancels any
 * earlier run, then zips loadContacts and searchRemote so the merge step sees one result from
 * each. The merge splits the results into a connections section and an others section, runs off
 * the main thread, and the finished list is delivered on the main thread. The remote path resets
 * the paging fields at the start of every request, so page, pageSize, firstPage and loadingMore go
 * back to their reset values on each search.
 */
package com.obvolio.radar.tv.present.contactsearch;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.contact.core.item.AbsContactItem;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem;
import com.obvolio.radar.tv.present.uikit.contact.core.provider.ContactDataProvider;
import com.obvolio.radar.tv.present.uikit.contact.core.query.ContactFilterSpec;
import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.service.parse.RoomSearchResultParser;
import com.obvolio.radar.tv.service.userinfo.data.RoomSearchData;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Subscription;

public class ContactSearchPresenter extends BasePresenter {

    /**
     * Paging state. resetAndRequest sets these back to 1, 2, true and false before every remote
     * request, and the request itself always asks for page 1 with a page size of 1, whatever
     * pageSize holds.
     */
    private int page = 1;
    private int pageSize = 2;
    private boolean firstPage = true;
    private boolean loadingMore = false;
    /**
     * The current user's id, read once from preferences at construction; remote entries with this
     * uid are dropped from the others section.
     */
    private String myUid;

    /**
     * The last keyword passed to search, stored before the empty check, so it may also hold an
     * empty or null value.
     */
    private String query;
    /**
     * The in-flight search, kept so the next call to search can cancel it before stale results
     * reach the view.
     */
    private Subscription subscription;
    private ContactSearchView view;

    public ContactSearchPresenter(ContactSearchView view) {
        this.view = view;
        this.myUid = PrefsUtil.getString(App.getAppContext(), "uid");
    }

    /**
     * Called for each new query. TextUtils.isEmpty treats both null and "" as empty, and those
     * show the empty state without any search, after the earlier run has been cancelled.
     */
    public void search(String query) {
        this.query = query;

        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (TextUtils.isEmpty(query)) {
            view.showEmpty();
        } else {
            // zip waits for one list from each source and pairs them. contacts is never null
            // because queryContacts returns an empty list, while remoteResults is null whenever
            // the server call fails, finds no matches or reports an expired token.
            subscription = Observable.zip(loadContacts(query), searchRemote(query), new Func2<List<RoomSearchBean>, List<RoomSearchBean>, List<SearchItem>>() {
                @Override
                public List<SearchItem> call(List<RoomSearchBean> contacts, List<RoomSearchBean> remoteResults) {
                    List<RoomSearchBean> lists = new ArrayList<>();
                    List<RoomSearchBean> others = new ArrayList<>();
                    List<RoomSearchBean> connections = new ArrayList<>();
                    List<SearchItem> searchList = new ArrayList<>();

                    // Local contacts go in first, so in the dedupe below a local entry wins over a
                    // remote one with the same uid.
                    lists.addAll(contacts);

                    // Remote hits whose uid is in the BlacklistManager set join the connections
                    // candidates; every other remote hit goes to the others section.
                    if (remoteResults != null) {
                        for (RoomSearchBean contact : remoteResults) {
                            if (BlacklistManager.getInstance().contains(contact.getUid())) {
                                lists.add(contact);
                            } else {
                                others.add(contact);
                            }
                        }
                    }

                    // Keeps the first entry for each uid by checking it against every entry
                    // already kept. For example, local [A, B] plus remote [B] from the set yields
                    // connections [A, B], with the local B kept.
                    if (!lists.isEmpty()) {
                        for (RoomSearchBean contact : lists) {
                            boolean exists = false;
                            for (RoomSearchBean other : connections) {
                                if (other.getUid().equals(contact.getUid())) {
                                    exists = true;
                                }
                            }
                            if (!exists) {
                                connections.add(contact);
                            }
                        }
                    }

                    // Type 1 rows are section headers that carry only a label, and type 2 rows
                    // carry a RoomSearchBean. For example, connections [A, B] and others [C] give
                    // five rows: header, A, B, header, C.
                    if (connections.size() > 0) {
                        SearchItem headerItem = new SearchItem();
                        headerItem.setType(1);
                        headerItem.setLabel(App.getAppContext().getString(R.string.new_chat_search_label_connections));
                        searchList.add(headerItem);
                        for (RoomSearchBean contact : connections) {
                            SearchItem childItem = new SearchItem();
                            childItem.setType(2);
                            childItem.setBean(contact);
                            searchList.add(childItem);
                        }
                    }

                    if (others.size() > 0) {
                        SearchItem headerItem = new SearchItem();
                        headerItem.setType(1);
                        headerItem.setLabel(App.getAppContext().getString(R.string.new_chat_search_label_others));
                        searchList.add(headerItem);
                        for (RoomSearchBean contact : others) {
                            // Filtering on myUid happens only in this section, so a connection
                            // with the user's own uid stays listed.
                            if (!contact.getUid().equals(myUid)) {
                                SearchItem childItem = new SearchItem();
                                childItem.setType(2);
                                childItem.setBean(contact);
                                searchList.add(childItem);
                            }
                        }
                    }

                    LogUtil.debug("debug_log", "ContactSelectSearchPresent --> lists.size() = " + searchList.size());

                    return searchList;
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ErrorSubscriber<List<SearchItem>>(view){
                @Override
                public void onNext(List<SearchItem> searchItems) {
                    deliverResults(searchItems);
                }

                @Override
                protected void onFail(Throwable e, String msg) {

                }

                public void deliverResults(List<SearchItem> searchItems) {
                    ContactSearchPresenter.this.view.showResults(searchItems);
                }
            });
        }
    }

    /**
     * Wraps the synchronous local lookup as an observable so it can be zipped with the remote
     * search.
     */
    private Observable<List<RoomSearchBean>> loadContacts(final String keyword) {
        return RxRetry.fromCallable(new RxRetry.ThrowingSupplier<List<RoomSearchBean>>() {
            @Override
            public List<RoomSearchBean> getValue() throws Exception {
                return queryContacts(keyword);
            }
        });
    }

    /**
     * Maps every matching local contact to a RoomSearchBean that holds only uid and name, and
     * returns an empty list, never null, when nothing matches.
     */
    private List<RoomSearchBean> queryContacts(String keyword) {
        List<AbsContactItem> list = ContactDataProvider.provide(new ContactFilterSpec(keyword));

        List<RoomSearchBean> lists = null;
        if (list != null && list.size() > 0) {
            RoomSearchBean contact;
            lists = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Each provided item is cast to ContactItem; any other AbsContactItem subtype here
                // would throw ClassCastException and fail the whole search stream.
                ContactItem contactItemBeanIm = (ContactItem) list.get(i);

                String uid = contactItemBeanIm.getContact().getContactId();
                String name = contactItemBeanIm.getContact().getDisplayName();

                contact = new RoomSearchBean();
                contact.setUname(name);
                contact.setUid(uid);

                lists.add(contact);
            }
        } else {
            lists = new ArrayList<>();
        }

        return lists;
    }

    /**
     * Runs the blocking server request on the io scheduler and turns the response into a list of
     * beans, or into null.
     */
    private Observable<List<RoomSearchBean>> searchRemote(final String keyword) {
        return RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Response>() {
            @Override
            public Response getValue() throws Exception {
                return requestSearch(keyword);
            }
        }).map(new Func1<Response, List<RoomSearchBean>>() {
            @Override
            public List<RoomSearchBean> call(Response response) {
                return parseResponse(response);
            }

            // Returns a non-null list only for a successful HTTP response whose payload has code
            // 200 and at least one bean; every other path, including a parse error, yields null.
            public List<RoomSearchBean> parseResponse(Response response) {
                if (response == null) {
                    return null;
                }
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body, which OkHttp closes once it has been
                        // read; unsuccessful responses are closed explicitly in the else branch
                        // instead.
                        String resultStr = response.body().string();
                        RoomSearchData data = RoomSearchResultParser.parseRoomSearchResult(new JSONObject(resultStr));
                        // Code 309 means the token expired. The token screen is opened with 192,
                        // and the search gets no remote results.
                        if (data.getCode() == 309){
                            //token 过期
                            LogUtil.debug("debug_log", "ContactSelectSearchPresent处理 Token过期");
                            TokenAndNetworkActivity.start(App.getAppContext(), 192);
                        } else if (data.getCode() == 200) {
                            List<RoomSearchBean> list = data.getSearchBeans();
                            if (list != null && list.size() > 0) {
                                return list;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
                return null;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Runs on the io thread inside the remote search; the log records which thread that is.
     */
    private Response requestSearch(String keyword) {
        LogUtil.debug("debug_log", "ContactSelectSearchPresentsearchAction() --> Thread Name  = " + Thread.currentThread().getName());

        return resetAndRequest(keyword);
    }

    /**
     * Resets the paging fields from the background thread before each request, so every search
     * starts from the first page.
     */
    private Response resetAndRequest(String keyword) {
        // 重置列表的状态
        page = 1;
        pageSize = 2;

        loadingMore = false;
        firstPage = true;

        return requestPage(keyword);
    }

    private Response requestPage(String keyword) {
        page = 1;
        // Asks the server for page 1 with a page size of 1, both passed as strings.
        return doRequest(keyword, page + "", "1");
    }

    /**
     * Swallows any exception from the synchronous call and returns null, which parseResponse then
     * turns into a null result.
     */
    private Response doRequest(String keyword, String page, String pageSize) {
        Response response = null;
        try {
            response = NetRequestManager.searchRoomSync(keyword, page, pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Accessors for the paging state; whatever they set is overwritten on the next remote request.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
