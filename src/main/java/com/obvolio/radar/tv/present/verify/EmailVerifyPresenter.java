/*
 * Drives email verification for the current user. sendVerifyEmail asks the server to send a bind
 * email and maps its ret code to view calls. A timer-based poll calls checkVerifyStatus every 5 s
 * until detach cancels it, and polling starts only through restartPolling, which cancels any
 * previous timer first. saveSendTime and getElapsedSinceSend keep the last send time in
 * preferences under a per-user key.
 */
package com.obvolio.radar.tv.present.verify;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.verify.remote.VerifyCodeApi;
import com.obvolio.radar.tv.present.verify.remote.VerifyCodeApiImpl;
import com.obvolio.radar.tv.present.verify.view.VerifyStateView;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EmailVerifyPresenter extends BasePresenter {

  private Timer timer;
  private TimerTask timerTask;
  protected VerifyStateView emailView;
  protected VerifyCodeApi verifyService;
  /**
   * Per-user preferences key: a uid of 42 gives "42_verify_time", and with no logged-in user all
   * sessions share "default_verify_time".
   */
  public String verifyTimeKey;

  public EmailVerifyPresenter(VerifyStateView emailView) {
    this.emailView = emailView;
    verifyService = new VerifyCodeApiImpl();
    verifyTimeKey =
        App.currentUser == null ? "default_verify_time" : App.currentUser.getUid() + "_verify_time";
  }

  protected rx.Observable<VerifyCodeResponse> requestVerifyCode(String codeType, String contract,
      String smsCode) {
    // No ResponseCheckTransformer is applied here, so every reply reaches handleResponse, which
    // decides by ret code alone.
    return verifyService.sendVerifyCode(codeType, contract, smsCode)
        .compose(SchedulerTransformer.create())
        .doOnSubscribe(new rx.functions.Action0() {
          @Override public void call() {
            emailView.showProgress(true);
          }
        })
        .doOnTerminate(new rx.functions.Action0() {
          @Override public void call() {
            emailView.showProgress(false);
          }
        });
  }

  public void sendVerifyEmail() {
    // The email send needs no contact or code, so both arguments are passed empty.
    addSubscription(requestVerifyCode("EMAILBIND", "", "").subscribe(new ErrorSubscriber(emailView) {
      @Override public void onNext(Object o) {
        handleResponse((VerifyCodeResponse) o);
      }

      public void handleResponse(VerifyCodeResponse codeResponse) {
        // 1000 shows the sent code, 1005 asks for a 120 s wait, 1002 also resets the view after
        // its message, and 1006 passes null to showVerifyInfo. Any unlisted code falls through to
        // the generic failure message.
        if (1000 == codeResponse.getData().getRet()) {
          emailView.showVerifyCode(codeResponse);
        } else if (1007 == codeResponse.getData().getRet()) {
          emailView.showMessage("This email is already verified with another account.");
        } else if (1005 == codeResponse.getData().getRet()) {
          emailView.showMessage("Please try again in 120s.");
        } else if (1002 == codeResponse.getData().getRet()) {
          emailView.showMessage("Sorry, you have reached the verification limit. Please try again tomorrow.");
          emailView.reset();
        } else if (1006 == codeResponse.getData().getRet()) {
          emailView.showVerifyInfo(null);
        } else {
          emailView.showMessage("Failed to send the link. Please try again.");
        }
      }

      @Override protected void onFail(Throwable throwable, String msg) {
        emailView.showMessage(msg);
      }
    }));
  }

  private void startPolling() {
    // A cancelled Timer cannot be scheduled again, so each start builds a fresh Timer and task.
    timer = new Timer();
    timerTask = new TimerTask() {

      @Override public void run() {
        checkVerifyStatus();
      }
    };
    // first check after 5 s, then every 5 s
    timer.schedule(timerTask, 5000, 5000);
  }

  private void stopPolling() {
    // Both fields are still null if polling never started, hence the checks before cancelling.
    if (null != timer) {
      timer.cancel();
    }
    if (null != timerTask) {
      timerTask.cancel();
    }
  }

  public void checkVerifyStatus() {
    addSubscription(ObvoLioApi.ApiFactory.getInstance()
        .getVerifyInfo("getVerifyCodeInfo")
        .compose(ResponseCheckTransformer.create())
        .compose(SchedulerTransformer.create())
        .subscribe(new ErrorSubscriber(emailView) {

          // Failures are ignored and the next timer tick simply asks again.
          @Override protected void onFail(Throwable throwable, String e) {

          }

          @Override public void onNext(Object o) {
            handleResponse((VerifyInfo) o);
          }

          public void handleResponse(VerifyInfo checkVerifyResponse) {
            // Only an email status of 1 updates the view. Any other status, or a missing body,
            // leaves the view unchanged while the timer keeps running.
            if (checkVerifyResponse != null && null != checkVerifyResponse.getData() && 1 == checkVerifyResponse.getData().getEmailStatus()) {
              emailView.showVerifyInfo(checkVerifyResponse);
            }
          }
        }));
  }

  @Override public void detach() {
    super.detach();
    // Without this the timer would keep calling checkVerifyStatus every 5 s after the view is
    // detached.
    stopPolling();
  }

  public void restartPolling(){
    stopPolling();
    startPolling();
  }

  public void saveSendTime() {
    PrefsUtil.putLong(App.getAppContext(), verifyTimeKey, "email_verify_code_time", System.currentTimeMillis());
  }

  public long getElapsedSinceSend() {
    // With no saved time the default 0 makes the result the full current time in epoch
    // milliseconds, far beyond any wait. After a send 30 s ago it returns about 30000.
    long lastTime = PrefsUtil.getLong(App.getAppContext(), verifyTimeKey, "email_verify_code_time", 0);
    return System.currentTimeMillis() - lastTime;
  }

}
