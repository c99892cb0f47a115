/*
 * Drives an in-app purchase from the server order to the server confirmation. createOrder gets an
 * order id from the server and starts the IabManager purchase with it. IabManager answers through
 * iabListener, which on success stores the order, reports it through submitRecharge, tells the
 * caller and records analytics. The server's answer to that report goes to PurchaseHandler on the
 * "purchase" background thread, where message 6 completes the flow and message 7 resends the
 * report.
 */
package com.obvolio.radar.tv.present.pay.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.constants.DebugConfig;
import com.obvolio.radar.tv.dao.IabOrderDao;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.iab.manager.IabCallback;
import com.obvolio.radar.tv.service.iab.manager.IabCompletionCallback;
import com.obvolio.radar.tv.service.iab.manager.IabManager;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;
import com.obvolio.radar.tv.service.iab.util.BillingError;
import com.obvolio.radar.tv.service.iab.util.PurchaseData;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PurchaseHelper {
	private boolean iabConnected = true;

	private IabCallback purchaseCallback;
	private IabOrderDao orderRepository;
	private IabManager iabHelper;
	private Activity activity;
	private Handler handler;
	HandlerThread iabThread = new HandlerThread("purchase");
	/**
	 * Counts report resends over this helper's whole life; it is never reset, so at most two
	 * resends happen in total.
	 */
	private int retryCount = 0;

	private boolean purchasing;

	public PurchaseHelper(Activity activity, IabCallback listener) {
		this.activity = activity;
		// The thread must be started before getLooper, which returns null for a thread that is not
		// running, and the handler must exist before IabManager receives it.
		iabThread.start();
		handler = new PurchaseHandler(iabThread.getLooper());
		this.purchaseCallback = listener;
		iabHelper = new IabManager(handler);
		// iabListener is a field initializer, so it is already set when init runs here, even
		// though it is declared below.
		iabHelper.init(activity, iabListener);
		orderRepository = new IabOrderDao(activity.getApplicationContext());
	}

	private IabCallback iabListener = new IabCallback() {

		@Override
		public void onInitResult(boolean result) {
			if (result) {
				iabConnected = true;
				purchaseCallback.onInitResult(true);
			} else {
				iabConnected = false;
				purchaseCallback.onInitResult(false);
			}

		}

		@Override
		public void onPurchased(PurchaseData purchaseData) {
			LogUtil.debug("debug_log", "PurchaseHelper--> Iab 购买成功");
			purchasing = false;
			IabSuccessInfo successInfo = new IabSuccessInfo();
			successInfo.setProductId(purchaseData.getProductId());
			successInfo.setOrderId(purchaseData.getOrderId());
			successInfo.setDataSignature(purchaseData.getSignature());
			successInfo.setOrderJson(purchaseData.getOrderJson());
			successInfo.setUid(PrefsUtil.getString(activity.getApplicationContext(), "uid"));
			// The order is saved locally before the server report is sent. The caller hears of the
			// purchase without waiting for the server's answer.
			orderRepository.save(successInfo);
			submitRecharge(successInfo);
			purchaseCallback.onPurchased(purchaseData);
			AdjustUtil.trackPurchase(purchaseData.getProductId(), "", PrefsUtil.getString(App.getAppContext(), "uid"));
			TenjinUtil.trackPurchase(App.getAppContext(), purchaseData.getProductId(), "USD", 1, 0.0, purchaseData.getOrderJson(), purchaseData.getSignature());
			LogUtil.debug("debug_log", "PurchaseHelper --> Tenjin 统计内购数据");
		}

		@Override
		public void onError(BillingError billingError) {
			purchasing = false;
			// The billing error is not passed on; the caller always receives null.
			purchaseCallback.onError(null);
		}

	};

	/**
	 * Runs on the "purchase" thread when the server rejects a report. At retryCount 0 it resends
	 * and moves to 1, at 1 it resends and moves to 2, and after that the message is ignored.
	 */
	private void retryVerification(Message msg) {
		if (DebugConfig.debug) {
			ToastUtil.show(activity, "验证失败，正在重新请求-->Test");
		}
		if (msg.obj!=null) {
			IabSuccessInfo info = (IabSuccessInfo) msg.obj;
			if (retryCount<2) {
				submitRecharge(info);
				retryCount++;
			}
		}


	}

	/**
	 * Runs on the "purchase" thread, so onCompleted is called there and not on the main thread.
	 * Callers with a plain IabCallback get no call.
	 */
	private void handleConsumable(Message msg) {
		if (purchaseCallback instanceof IabCompletionCallback) {
			((IabCompletionCallback) purchaseCallback).onCompleted();
		}
	}

	/**
	 * Reads the stored "uid". The purchase starts only if the reply has state true and a
	 * data.orderid value.
	 */
	public void createOrder(String productId) {
		String uid = PrefsUtil.getString(activity.getApplicationContext(), "uid");
		NetRequestManager.createOrder(activity.getApplicationContext(), uid, productId, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.debug("debug_log", "PurchaseHelper-->下单返回 错误 " + e);
				purchasing = false;
				purchaseCallback.onError(null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				LogUtil.debug("debug_log", "PurchaseHelper-->充值下单 返回结果= "+result);
				try {
					JSONObject obj = new JSONObject(result);
					boolean state = obj.getBoolean("state");
					if (state) {
						JSONObject dataObj = obj.getJSONObject("data");
						String orderId = dataObj.getString("orderid");
						startIabPurchase(productId, orderId);
					} else {
						// A false state and a reply that cannot be parsed both end in
						// onError(null), the same as a network failure.
						purchaseCallback.onError(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.debug("debug_log", "PurchaseHelper-->解析充值下单数据错误 e="+e);
					purchaseCallback.onError(null);
				}
			}
		});

	}

	private void startIabPurchase(String productId, String orderId) {
		LogUtil.debug("debug_log", "PurchaseHelper--> 发起Iab购买");
		iabHelper.purchase(activity, productId, 10001, orderId);
	}

	/**
	 * Reports a finished purchase and turns the reply's state into message 6 (true) or 7 (false),
	 * carrying the same info so a resend can reuse it.
	 */
	private void submitRecharge(final IabSuccessInfo info) {
		NetRequestManager.reportRechargeSuccess(info, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				LogUtil.debug("debug_log", "PurchaseHelper-->Android充值成功回调 返回结果 "+result);
				try {
					JSONObject obj = new JSONObject(result);
					boolean state = obj.getBoolean("state");
					if (state) {
						handler.obtainMessage(6, info).sendToTarget();
					} else {
						handler.obtainMessage(7, info).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Forwards the activity's result to IabManager and returns its answer unchanged.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return iabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Call this last: it stops the background looper, drops queued messages and clears the
	 * handler.
	 */
	public void release() {
		iabThread.quit();
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	private class PurchaseHandler extends Handler {
		public PurchaseHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:
				handleConsumable(msg);
				break;
			case 7:// 服务器验证
				retryVerification(msg);
				break;
			}
		}
	}

}
