/*
 * Shows the user's star-coin balance and a list of coin packs, and runs the in-app purchase and
 * delivery flow for them. The product list arrives from the server through fetchProducts and case
 * 3 of handler; prices are filled in by case 124 once the product list and billing readiness (case
 * 123) are both present. Selecting a pack goes through onPositionSelected, purchaseProduct and
 * startIabPurchase, and billingListener.onPurchased saves the order, reports it with
 * verifyAndroidRecharge and queues a second report. Delivery is confirmed by a custom IM message
 * in messageObserver or by the server reply, and orders handed back by the presenter are
 * re-reported through showDeliveries.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.analytics.TenjinUtil;
import com.obvolio.radar.tv.constants.DebugConfig;
import com.obvolio.radar.tv.dao.IabOrderDao;
import com.obvolio.radar.tv.im.data.GoodsDeliveryAttachment;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.present.delivery.DeliveryPresenter;
import com.obvolio.radar.tv.present.delivery.DeliveryView;
import com.obvolio.radar.tv.service.bean.CoinBalance;
import com.obvolio.radar.tv.service.bean.StoreProductBean;
import com.obvolio.radar.tv.service.iab.manager.IabCallback;
import com.obvolio.radar.tv.service.iab.manager.IabManager;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;
import com.obvolio.radar.tv.service.iab.model.SkuDetails;
import com.obvolio.radar.tv.service.iab.util.BillingError;
import com.obvolio.radar.tv.service.iab.util.PurchaseData;
import com.obvolio.radar.tv.service.parse.ProductListParser;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.PositionCallback;
import com.obvolio.radar.tv.ui.adapter.StarCoinAdapter;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * DeliveryView supplies showDeliveries for the presenter, and PositionCallback supplies
 * onPositionSelected, which starts a purchase for a chosen pack.
 */
public class RechargeStarCoinActivity extends BaseActivity implements DeliveryView, PositionCallback {

    public static final String TAG = RechargeStarCoinActivity.class.getName();
    private NavigationView navigationView;
    private TextView totalCoinsText;
    private RecyclerView recyclerView;
    private StarCoinAdapter adapter;
    private UserInfoController userInfoManager;
    private ProgressBar progressBar;
    private StoreProductBean selectedProduct;
    //--IAB helper
    private IabManager billingHelper = null;
    /**
     * Local order records: onPurchased saves each order with delivery flag 0, and case 6 marks it
     * delivered once the server confirms.
     */
    private IabOrderDao orderStore;
    /**
     * Set only in case 3 from the parsed server list; onPositionSelected refuses to buy while it
     * is null and uses the selected position directly as an index into it.
     */
    List<StoreProductBean> rechargeItems;
    /**
     * Set in onDestroy; showDeliveries checks it before each re-report so no verification starts
     * after teardown.
     */
    private boolean destroyed = false;//activity 销毁后不再补发货
    private IabCallback billingListener = new IabCallback() {
        // Builds an IabSuccessInfo from the store result, saves it as undelivered, reports it to
        // the server and queues message 10 five seconds later as a second report, which a delivery
        // message cancels.
        @Override
        public void onPurchased(PurchaseData data) {
            LogUtil.debug("debug_log", TAG + "--> Iab 购买成功");
            purchasing = false;
            IabSuccessInfo info = new IabSuccessInfo();
            String orderJson = data.getOrderJson();
            String signature = data.getSignature();
            String orderId = data.getOrderId();
            // When the store result has no order id, the server order id saved by purchaseProduct
            // is used so the record still has one.
            if (TextUtils.isEmpty(orderId)) {
                orderId = RechargeStarCoinActivity.this.orderId;
            }
            String productId = data.getProductId();
            info.setProductId(productId);
            info.setOrderId(orderId);
            info.setDataSignature(signature);
            info.setOrderJson(orderJson);
            info.setUid(PrefsUtil.getString(App.getAppContext(), "uid"));
            info.setIsDelivery(0);
            // Saved before the network report, so a record exists even if every report below
            // fails.
            orderStore.save(info);
            // Message 10 re-reports this order; a later purchase replaces it.
            pendingOrder = info;
            //后段网络接口发货
            verifyAndroidRecharge(info);
            //五秒后 如果没有收到发货的网络推送 再请求一次后台发货
            handler.sendEmptyMessageDelayed(10, 5 * 1000);

            //第三方加点
            AdjustUtil.trackPurchase(productId, selectedProduct.getPrice(), PrefsUtil.getString(getApplicationContext(), "uid"));
            // Logs a fixed item price of 1.0 in USD, independent of selectedProduct's price, with
            // the current uid as the item name or an empty string when no user is loaded.
            Answers.getInstance().logPurchase(new PurchaseEvent()
                    .putItemPrice(BigDecimal.valueOf(1.0))
                    .putItemName(App.currentUser != null ? App.currentUser.getUid() : "")
                    .putCurrency(Currency.getInstance("USD"))
                    .putItemType("starCoin")
                    .putItemId(data.getProductId())
                    .putSuccess(true));
            TenjinUtil.trackPurchase(RechargeStarCoinActivity.this, data.getProductId(), "USD", 1, 0, orderJson, signature);
        }

        // billingAvailable starts true and only a failed init turns it false; then
        // onPositionSelected shows a tip instead of buying and onDestroy skips dispose.
        @Override
        public void onInitResult(boolean result) {
            if (result) {
                billingAvailable = true;
            } else {
                showTips(getString(R.string.billing_not_available), handler);
                billingAvailable = false;
            }
        }
        // Clearing purchasing lets the user pick a pack again after a failed or cancelled
        // purchase.
        @Override
        public void onError(BillingError errorType) {
            purchasing = false;
        }
    };
    private boolean billingAvailable = true;
    /**
     * Shared by every verifyAndroidRecharge call and never reset: values 0, 1 and 2 pass the
     * check, so at most three extra reports follow network failures over the activity's life,
     * whatever the order.
     */
    private int retryCount = 0;

    /**
     * iabReady and productsFetched are set by cases 123 and 3, and each case then sends 124, so
     * whichever arrives second triggers the price query.
     */
    private boolean iabReady = false;
    private boolean productsFetched = false;
    private List<String> productIds = null;
    /**
     * Caps re-reports after a negative server reply (case 7) at two, counted across all orders.
     */
    private int verifyRetryCount = 0;
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Server product list: stores it, collects its product ids for the price query and
                // asks case 124 to try loading prices.
                case 3:
                    rechargeItems = (List<StoreProductBean>) msg.obj;
                    productIds = new ArrayList<>();
                    for (StoreProductBean bean : rechargeItems) {
                        productIds.add(bean.getPid());
                    }
                    productsFetched = true;
                    handler.sendEmptyMessage(124);
                    break;
                // Server refused to create an order: shows an error, hides the spinner and clears
                // purchasing so another pack can be chosen.
                case 4:
                    showTips(getString(R.string.recharge_error), handler);
                    progressBar.setVisibility(View.GONE);
                    purchasing = false;
                    break;
                case 5:
                    showTips(getString(R.string.network_time_out), handler);
                    progressBar.setVisibility(View.GONE);
                    break;
                // Server confirmed the recharge, so the stored order is marked delivered.
                case 6:
                    if (msg.obj != null) {
                        IabSuccessInfo info = (IabSuccessInfo) msg.obj;
                        orderStore.markDelivered(info.getOrderId());//更新发货标识
                    }
                    break;
                // Server rejected the report; it is repeated for the same order while
                // verifyRetryCount is below two.
                case 7:
                    if (DebugConfig.debug) {
                        showTips("验证失败，正在重新请求", handler);
                    }
                    if (msg.obj != null) {
                        IabSuccessInfo info = (IabSuccessInfo) msg.obj;
                        if (verifyRetryCount < 2) {
                            verifyAndroidRecharge(info);
                            verifyRetryCount++;
                        }
                    }
                    break;
                // Delivery message result. Example: total 1200 shows the formatted 1200, pulses
                // the text's horizontal scale from 1 to 2 and back over one second, and sets a
                // result intent whose extra holds 1200.
                case 8:
                    int total_coins = msg.arg1;
                    int addCoins = msg.arg2;
                    totalCoinsText.setText(CoinFormatter.format(total_coins));
                    ObjectAnimator oa = ObjectAnimator.ofObject(totalCoinsText, "scaleX", new FloatEvaluator(), 1, 2, 1);
                    oa.setDuration(1000).start();
                    showTips(getString(R.string.recharge_success),handler);
                    Intent intent = new Intent();
                    intent.putExtra("recharge_total_star_coint", total_coins);
                    setResult(189, intent);
                    break;

                // Fires five seconds after onPurchased unless messageObserver removed it on
                // delivery; it re-reports pendingOrder.
                case 10://延迟验证
                    verifyAndroidRecharge(pendingOrder);
                    break;
                case 123:
                    iabReady = true;
                    handler.sendEmptyMessage(124);
                    break;
                // Can run twice, but queryProductDetails returns details only on the first call
                // with both flags set; the adapter is built only when details come back.
                case 124:
                    List<SkuDetails> details = queryProductDetails(productIds);
                    if (details != null) {
                        for (SkuDetails skuDetails : details) {
                            if (rechargeItems != null){
                                for (StoreProductBean rechargeItem : rechargeItems) {
                                    // Prices are matched to server products by product id;
                                    // products the store does not return keep their server values.
                                    if (skuDetails.getProductId().equals(rechargeItem.getPid())) {
                                        rechargeItem.setPriceDescription(skuDetails.getPriceText());
                                        rechargeItem.setPrice(skuDetails.getPriceAmount());
                                    }
                                }
                            }
                            String price = skuDetails.getPriceText();
                            LogUtil.debug("debug_log", TAG + "-->price=" + price);
                        }
                        adapter = new StarCoinAdapter(RechargeStarCoinActivity.this, rechargeItems);
                        recyclerView.setAdapter(adapter);
                    }
                    break;
                //查询账户余额
                case 343:
                    if (msg.obj != null) {
                        CoinBalance balance = (CoinBalance) msg.obj;
                        int totalCoins = balance.getCoins();
                        totalCoinsText.setText(CoinFormatter.format(totalCoins));
                        PrefsUtil.putInt(getApplicationContext(), "user_star_coin", totalCoins);
                    }
                    break;
                default:break;
            }
        }
    };
    /**
     * Server order id set by purchaseProduct; passed to the store purchase and used as the
     * fallback id in onPurchased.
     */
    private String orderId;
    /**
     * Guards against querying prices more than once.
     */
    private boolean pricesQueried = false;
    private DeliveryPresenter presenter;
    /**
     * Last order reported by onPurchased, re-reported by message 10.
     */
    private IabSuccessInfo pendingOrder;
    /**
     * Blocks a second purchase while one is in progress; see onPositionSelected for where it is
     * set and cleared.
     */
    private boolean purchasing;

    //后台充值成功之后通知充值结果
    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            handleMessages(imMessages);
        }
        // Only custom messages with a GoodsDeliveryAttachment count; each caches the new total,
        // posts message 8 so the UI changes run on the handler, and removes pending message 10
        // because delivery is confirmed.
        public void handleMessages(List<IMMessage> imMessages) {
            if (imMessages != null && !imMessages.isEmpty()) {
                for (int i = 0; i < imMessages.size(); ++i) {
                    IMMessage message = imMessages.get(i);
                    if (message.getMsgType().getValue() == MsgTypeEnum.custom.getValue()) {
                        MsgAttachment attachment = message.getAttachment();
                        if (attachment instanceof GoodsDeliveryAttachment) {
                            GoodsDeliveryAttachment deliveryAttachment = (GoodsDeliveryAttachment) attachment;
                            int totalCoins = deliveryAttachment.getTotalCoins();
                            int addCoins = deliveryAttachment.getAdddCoins();
                            PrefsUtil.putInt(RechargeStarCoinActivity.this, "user_star_coin", totalCoins);
                            LogUtil.debug("debug_log", TAG + "-->totalCoins =" + totalCoins + "  addCoins=" + addCoins);
                            handler.obtainMessage(8, totalCoins, addCoins).sendToTarget();
                            handler.removeMessages(10);
                        }
                    }
                }
            }
        }
    };

    /**
     * userInfoManager must exist before initComponents, whose loadStarCoinData calls it; the IM
     * observer is registered before the order store and presenter are created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_coin);
        userInfoManager = new UserInfoController(this, handler);
        initComponents();
        observeMessages(true);
        orderStore = new IabOrderDao(getApplicationContext());
        presenter = new DeliveryPresenter(orderStore, this);
        presenter.initSubscriptions();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * bindViews runs first because setupNavigation and the later handler cases use the views; the
     * product request and billing init then run in parallel, and either may finish first.
     */
    private void initComponents() {
        bindViews();
        loadStarCoinData();
        setupNavigation();

        billingHelper = new IabManager(handler);
        billingHelper.init(this, billingListener);
    }

    private void bindViews() {
        findView();
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.recharge_title));
        navigationView.setRightText(getString(R.string.recharge_history));
        totalCoinsText = (TextView) findViewById(R.id.tv_total_coins);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_star_coin);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void loadStarCoinData() {
        userInfoManager.fetchRoomInfo();
        fetchProducts();
    }

    private void setupNavigation() {
        navigationView.setClickCallback(new NavigationView.NavigationListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(RechargeStarCoinActivity.this,RechargeHistoryActivity.class);
                startActivity(intent);
            }

            @Override
            public void onRightIcon2Click() {

            }
        });
    }

    //--获取充值礼物列表接口
    private void fetchProducts() {
        // The callback runs off the UI thread, so results reach the views only through handler
        // messages.
        NetRequestManager.fetchInAppGoods(this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.debug("debug_log", TAG + "--> 请求内购商品 结果=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // If state is false, parsing throws or the list is null, nothing is posted and
                    // the list stays empty with no tip.
                    if (json.getBoolean("state")) {
                        List<StoreProductBean> products = ProductListParser.parseProducts(json.getJSONArray("data"));
                        if (products != null) {
                            handler.obtainMessage(3, products).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Purchase flow: check pending purchases, create a server order, then start the store
     * purchase. purchasing is set at the end of this method. It is cleared by onPurchased,
     * onError, a failed order request or case 4.
     */
    @Override
    public void onPositionSelected(final int position) {
        //避免重复提交请求
        if (purchasing) return;
        if (billingAvailable && rechargeItems != null) {
            //--请求充值
            progressBar.setVisibility(View.VISIBLE);
            // Existing store purchases are checked first so a pack already held is not bought
            // again before it is processed.
            final List<PurchaseData> purchasedList = billingHelper.queryPurchases();
            if (purchasedList == null) {
                purchaseProduct(position);
            } else {
                if (purchasedList.size() > 0) {
                    // A held purchase of the same pack defers purchaseProduct until
                    // PurchaseCallback.onComplete, which first unregisters itself; any other held
                    // pack calls purchaseProduct at once, so two held purchases of other packs
                    // start two orders.
                    for (PurchaseData data : purchasedList) {
                        if (data.getProductId().equals(rechargeItems.get(position).getPid())) {
                            //已有同一商品的购买记录 等待处理完成后再下单
                            billingHelper.setRechargeListener(new PurchaseCallback() {
                                @Override
                                public void onComplete() {
                                    billingHelper.setRechargeListener(null);
                                    purchaseProduct(position);
                                }
                            });
                        } else {
                            purchaseProduct(position);
                        }
                    }

                } else {
                    purchaseProduct(position);
                }
            }

        } else {
            showTips(getString(R.string.billing_not_available),handler);
        }
        purchasing = true;
    }
    /**
     * Remembers the chosen pack, whose price onPurchased sends to tracking, and asks the server
     * for an order id before any store purchase starts.
     */
    private void purchaseProduct(final int position){
        StoreProductBean bean = rechargeItems.get(position);
        selectedProduct = bean;
        final String productId = bean.getPid();
        NetRequestManager.createOrder(this, PrefsUtil.getString(this, "uid"), productId, new Callback() {
            // Network failure shows the timeout tip through message 5 and clears purchasing.
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.debug("debug_log", TAG + "-->下单返回 错误 " + e);
                handler.obtainMessage(5).sendToTarget();
                purchasing = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.debug("debug_log", TAG + "-->充值下单 返回结果= " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getBoolean("state")) {
                        JSONObject data = json.getJSONObject("data");
                        // Kept as the fallback id for onPurchased.
                        orderId = data.getString("orderid");
                        // The billing helper gets the order and product ids before the store
                        // purchase begins.
                        billingHelper.setOrderInfo(orderId, productId);
                        // The spinner is a view, so it is hidden on the UI thread; this callback
                        // runs elsewhere.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        //发起谷歌支付
                        startIabPurchase(productId);
                    } else {
                        // state false means no order; message 4 shows the error and clears
                        // purchasing.
                        handler.obtainMessage(4).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.debug("debug_log", TAG + "-->解析充值下单数据错误 e=" + e);
                }

            }
        });
    }

    /**
     * The billing helper sees every activity result first; only results it does not handle reach
     * the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Passes orderId so the store purchase carries the server order id.
     */
    private void startIabPurchase(final String productId) {
        LogUtil.debug("debug_log", TAG + "--> 发起Iab购买");
        billingHelper.purchase(this, productId, 10001, orderId);
    }

    /**
     * Android 充值完成验证
     */
    private void verifyAndroidRecharge(final IabSuccessInfo info) {

        // Reports a finished purchase to the server; the reply decides between marking it
        // delivered (message 6) and a limited retry (message 7).
        NetRequestManager.reportRechargeSuccess(info, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The first network failure also posts message 9; retries then go through
                // retryCount.
                if (retryCount == 0) {
                    handler.obtainMessage(9).sendToTarget();
                }

                if (retryCount <= 2) {
                    verifyAndroidRecharge(info);
                    retryCount++;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.debug("debug_log", TAG + "-->Android充值成功回调 返回结果 " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getBoolean("state")) {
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
     * Unregisters the IM observer and drops every queued handler message, including a pending
     * message 10, so no delayed re-report fires after teardown; dispose is skipped when billing
     * init failed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, TAG + "-->onDestory()");
        if (billingAvailable)
            billingHelper.dispose();
        observeMessages(false);
        userInfoManager.stopLoading();
        handler.removeCallbacksAndMessages(null);
        presenter.detach();
        destroyed = true;
    }
    //支付完成发货完成之后 ui提示充值成功
    private void observeMessages(boolean observe) {
        // true registers and false unregisters the same observer; onCreate and onDestroy call it
        // as a pair.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, observe);
    }
    //加载充值产品的价格信息
    private List<SkuDetails> queryProductDetails(List<String> productIds) {
        // Returns null until billing is ready, the product list is in, and prices have not been
        // queried; the first qualifying call sets pricesQueried so later calls return null.
        List<SkuDetails> details = null;
        if (iabReady && productsFetched && billingHelper != null && !pricesQueried) {
            details = billingHelper.querySkuDetails(productIds);
            pricesQueried = true;
        }
        return details;
    }
    /**
     * Each order the presenter hands back is reported to the server again unless the activity is
     * being destroyed; a null list does nothing.
     */
    @Override
    public void showDeliveries(List<IabSuccessInfo> deliveries) {
        if (deliveries != null) {
            //--将所有的未发送成功的订单再发货 检查后台
            for (IabSuccessInfo deliverie : deliveries) {
                if (!destroyed) {
                    verifyAndroidRecharge(deliverie);
                }
            }
        }
    }

    /**
     * One-shot callback given to the billing helper while a held purchase of the same pack is
     * still being processed.
     */
    public interface PurchaseCallback {
        void onComplete();
    }
}
