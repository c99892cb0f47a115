/*
 * Drives the report and delete actions for a single FlowPost. Two dialog builders open an action
 * list and then either a reason list or a confirmation, and those choices call reportPost or
 * deletePost. A report goes out through NetRequestManager with an OkHttp callback, and its result
 * reaches the listener's onSuccess on the Android main thread. A delete runs through apiManager's
 * Rx stream, removes the cached database row when the server replies with success, and reports to
 * the listener's onFailure with a success flag.
 */
package com.obvolio.radar.tv.flow.compose;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.flow.callback.LoadCallback;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FlowPostPresenter extends BasePresenter {

    private final Context context;
    private final FlowApiManager apiManager;
    /**
     * May be null; every listener call below is guarded, so a presenter without a listener still
     * reports and deletes, just silently.
     */
    private final LoadCallback listener;

    public FlowPostPresenter(Context context, LoadCallback listener) {
        this.context = context;
        this.listener = listener;
        apiManager = new FlowApiManager();
    }

    /**
     * Only apiManager is asked to unsubscribe here; call this when the owning screen goes away.
     */
    public void release() {
        apiManager.unsubscribeAll();
    }

    /**
     * Picking the single item opens a second list built from R.array.report_resons; tapping a
     * reason dismisses it and sends the report with that reason text. The first dialog is returned
     * so the caller can dismiss it.
     */
    public Dialog showReportDialog(final FlowPost post) {
        String[] items = {context.getString(R.string.flow_report_dialog_title)};
        return DialogUtil.showListDialog(context, null, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                final String[] resons = context.getResources().getStringArray(R.array.report_resons);
                DialogUtil.createRecyclerListDialog(context, null, resons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An index outside the array, such as a negative value from a non-item
                        // button, still sends the report, with an empty reason string.
                        if (which >=0 && which < resons.length) {
                            reportPost(post, resons[which]);
                        } else {
                            reportPost(post, "");
                        }
                    }
                }, context.getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Same two-step pattern as the report dialog: the Delete item opens a confirmation, only its
     * positive button calls deletePost with the post's id, and the other button just dismisses.
     */
    public Dialog showDeleteDialog(final FlowPost post) {
        String[] deleteStrs = {context.getString(R.string.delete)};
        return DialogUtil.showListDialog(context, null, deleteStrs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.showTwoButtonDialog(context,
                        null,
                        context.getString(R.string.flow_dialog_delete),
                        context.getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deletePost(post.getId());
                            }
                        },
                        context.getString(R.string.common_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Both a network failure and any HTTP reply end in notifyReportResult, so a non-2xx reply is
     * reported as false, like an IOException.
     */
    public void reportPost(final FlowPost post, String data) {
        Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                notifyReportResult(false, post.getId());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                notifyReportResult(response.isSuccessful(), post.getId());
                // Closed after notifying so the connection is released; the body content itself is
                // never read.
                response.body().close();
            }
        };

        NetRequestManager.reportContent(context, post.getUid(), post.getId(), data, callback);
    }

    /**
     * Whatever thread the OkHttp callback arrives on, the empty Observable completes on the main
     * thread, so doOnCompleted calls the listener there.
     */
    private void notifyReportResult(final boolean success, final String id) {
        rx.Observable.empty()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        if (listener != null) {
                            listener.onSuccess(success, id);
                        }
                    }
                })
                .subscribe();
    }

    /**
     * The doOnNext step sits before the scheduler transformer and handles the database side; the
     * final subscriber handles the listener side.
     */
    public void deletePost(final String postId) {
        addSubscription(apiManager.deleteMoment(postId)
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives the item as Object, so it is cast back to the
                        // response type here.
                        handleResponse((BaseGsonResponse<String>) o);
                    }

                    public void handleResponse(BaseGsonResponse<String> response) {
                        if (response.isSuccess()) {
                            // The local delete is subscribed on its own and its boolean is only
                            // logged; it never changes what the listener is told.
                            FlowDatabaseApi.deleteFlowPost(postId).subscribe(new AbstractSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    logDbResult((Boolean) o);
                                }

                                public void logDbResult(Boolean success) {
                                    LogUtil.debug("debug_log", "deletePost: DatabaseApiManager.deleteFlowPost " + success);
                                }
                            });
                        }
                    }
                })
                .compose(SchedulerTransformer.<BaseGsonResponse<String>>create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<String>>() {
                    @Override
                    public void onNext(BaseGsonResponse<String> response) {
                        handleResult(response);
                    }

                    // The listener hears onFailure(true, postId) when the server reports success
                    // and onFailure(false, postId) when it does not.
                    public void handleResult(BaseGsonResponse<String> response) {
                        if (response.isSuccess()) {
                            if (listener != null) {
                                listener.onFailure(true, postId);
                            }
                        } else if (listener != null) {
                            listener.onFailure(false, postId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(false, postId);
                        }
                    }
                }));
    }

}
