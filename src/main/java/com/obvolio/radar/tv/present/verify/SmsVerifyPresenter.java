/*
 * Handles mobile-number verification and phone changes for a VerifyResultView. sendSmsCode and
 * requestChangePhone request a code and map the server's ret code to view calls. verifySmsCode and
 * verifyChangePhoneCode submit a typed code and report success or a notice, and verifySmsCode also
 * saves status 1 for the account key. loadCountries resolves a country by short name, reading the
 * list from a preferences cache or fetching and caching it first. Each network call toggles the
 * view's progress around the request and is registered through addSubscription.
 */
package com.obvolio.radar.tv.present.verify;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.CountryResponse;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.chat.ContactsPresent;
import com.obvolio.radar.tv.present.verify.remote.VerifyCodeApiImpl;
import com.obvolio.radar.tv.present.verify.view.VerifyResultView;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.List;

import rx.functions.Action1;

public class SmsVerifyPresenter extends BasePresenter {

  private VerifyResultView smsView;
  private final VerifyCodeApiImpl verifyRepository;
  private final String verifyTimeKey;
  /**
   * Identifies whose verify status verifySmsCode saves through ContactsPresent.saveVerifyStatus.
   */
  private String accountKey;

  public SmsVerifyPresenter(VerifyResultView smsView, String accountKey) {
    this.smsView = smsView;
    verifyRepository = new VerifyCodeApiImpl();
    this.accountKey=accountKey;
    // Same per-user key scheme as the email presenter, e.g. uid 42 gives "42_verify_time". The
    // stored time sits under phone_verify_code_time, separate from the email send time.
    verifyTimeKey =
        App.currentUser == null ? "default_verify_time" : App.currentUser.getUid() + "_verify_time";
  }

  public void sendSmsCode(String shortName, String mobile) {
    // The short name is passed as the contract argument and the mobile number as the third
    // argument of requestVerifyCode.
    addSubscription(requestVerifyCode("SMSBIND", shortName, mobile).subscribe(new ErrorSubscriber(smsView) {
      @Override public void onNext(Object o) {
        handleResponse((VerifyCodeResponse) o);
      }

      public void handleResponse(VerifyCodeResponse codeResponse) {
        // These are the email codes with SMS behaviour: 1005 asks for 60 s, 1002 resets with no
        // message, and 1006 casts the reply to ObvoLioResponse, which succeeds only if it is one.
        if (1000 == codeResponse.getData().getRet()) {
          smsView.showVerifyCode(codeResponse);
        } else if (1007 == codeResponse.getData().getRet()) {
          smsView.showMessage("This mobile number is already verified with another account.");
        } else if (1005 == codeResponse.getData().getRet()) {
          smsView.showMessage("Please try again in 60s.");
        } else if (1002 == codeResponse.getData().getRet()) {
          smsView.reset();
        } else if (1006 == codeResponse.getData().getRet()) {
          smsView.showObvoLioResult((ObvoLioResponse) codeResponse);
        } else {
          smsView.showMessage("Failed to send the code. Please try again.");
        }
      }

      @Override protected void onFail(Throwable throwable,String msg) {
        smsView.showMessage(msg);
      }
    }));
  }

  public void verifySmsCode(String smsCode) {
    // The reply is not run through ResponseCheckTransformer, so handleResponse checks isSuccessful
    // itself.
    addSubscription(verifyRepository.checkVerifyCode("SMSBIND", smsCode)
        .compose(SchedulerTransformer.create())
        .doOnSubscribe(new rx.functions.Action0() {
          @Override public void call() {
            smsView.showProgress(true);
          }
        })
        .doOnTerminate(new rx.functions.Action0() {
          @Override public void call() {
            smsView.showProgress(false);
          }
        })
        .subscribe(new ErrorSubscriber(smsView) {
          @Override public void onNext(Object object) {
            handleResponse((ObvoLioResponse) object);
          }

          public void handleResponse(ObvoLioResponse response) {
            if (response.isSuccessful()) {
              smsView.showObvoLioResult(response);
              // The status is saved only after a successful check, so a wrong code leaves the
              // stored status untouched.
              ContactsPresent.saveVerifyStatus(accountKey, 1);

            } else {
              smsView.showAccountError("Invalid code");
            }
          }
          @Override protected void onFail(Throwable throwable,String msg) {
            // Network or server failures show a fixed notice instead of the subscriber's message,
            // unlike sendSmsCode.
            smsView.showAccountError("Request error");
          }
        }));
  }

  protected rx.Observable<VerifyCodeResponse> requestVerifyCode(String codeType, String contract,
      String smsCode) {
    // Progress is shown from subscription until completion or error, as in the email presenter. No
    // response check is applied, so handleResponse sees every reply.
    return verifyRepository.sendVerifyCode(codeType, contract, smsCode).compose(SchedulerTransformer.create()).doOnSubscribe(new rx.functions.Action0() {
      @Override public void call() {
        smsView.showProgress(true);
      }
    }).doOnTerminate(new rx.functions.Action0() {
      @Override public void call() {
        smsView.showProgress(false);
      }
    });
  }

  public void saveSendTime() {
    PrefsUtil.putLong(App.getAppContext(), verifyTimeKey, "phone_verify_code_time", System.currentTimeMillis());
  }

  public long getElapsedSinceSend() {
    // Defaults to 0 when nothing was saved, so before the first send the result equals the current
    // epoch milliseconds. A send 45 s earlier yields about 45000.
    long lastTime = PrefsUtil.getLong(App.getAppContext(), verifyTimeKey, "phone_verify_code_time", 0);
    return System.currentTimeMillis() - lastTime;
  }

  public void loadCountries(final String countryShortName) {
    // A non-empty cached JSON string skips the network and selects the country at once, without
    // showing progress.
    String cache = PrefsUtil.getString(App.getAppContext(), "country_cache", "country", "");
    if (!TextUtils.isEmpty(cache)) {
      selectCountry(JsonUtil.fromJson(cache, CountryResponse.class), countryShortName);
    } else {
      addSubscription(ObvoLioApi.ApiFactory.getInstance()
          .getCountry("countryMobileMap")
          .compose(ResponseCheckTransformer.create())
          .doOnNext(new Action1() {
            // The reply is cached before the null filter, so the next call finds it in
            // preferences.
            @Override public void call(Object o) {
              cacheCountries((CountryResponse) o);
            }

            public void cacheCountries(CountryResponse response) {
              PrefsUtil.putString(App.getAppContext(), "country_cache", "country", JsonUtil.toJson(response));
            }
          }).first(new rx.functions.Func1() {
            // first with a predicate emits the first non-null reply and then completes. If the
            // source completes with no match it signals an error, which reaches onFail.
            @Override public Object call(Object o) {
              return isNotNull((CountryResponse) o);
            }

            public Boolean isNotNull(CountryResponse response) {
              return null != response;
            }
          })
          .compose(SchedulerTransformer.create())
          .subscribe(new ErrorSubscriber(smsView) {

            // Errors, including the one from first, are dropped, so no country is shown and
            // nothing is retried.
            @Override protected void onFail(Throwable throwable, String msg) {

            }

            @Override public void onNext(Object o) {
              handleResponse((CountryResponse) o);
            }

            public void handleResponse(CountryResponse countryResponse) {
              selectCountry(countryResponse, countryShortName);
            }
          }));
    }
  }

  private void selectCountry(CountryResponse countryResponse, String countryShortName) {
    // The break ends only the scan of the current list; the remaining lists in the map are still
    // scanned. So every entry whose sname matches, ignoring case, is sent to showCountry.
    for (List<Country> countryList : countryResponse.getData().getArray().values()) {
      for (Country country : countryList) {
        if (countryShortName.equalsIgnoreCase(country.getSname())) {
          smsView.showCountry(country);
          break;
        }
      }
    }
  }


  public void verifyChangePhoneCode(String authCode) {
    // The third argument is always empty here. Success goes to showCheckResult, while both a
    // rejected code and a failed request go to showVerifyNotice.
    addSubscription(ObvoLioApi.ApiFactory.getInstance()
        .verifyCodeV2("changePhoneVerifyCode", authCode, "")
        .compose(SchedulerTransformer.create())
        .doOnSubscribe(new rx.functions.Action0() {
          @Override public void call() {
            smsView.showProgress(true);
          }
        })
        .doOnTerminate(new rx.functions.Action0() {
          @Override public void call() {
            smsView.showProgress(false);
          }
        })
        .subscribe(new ErrorSubscriber(smsView) {
          @Override public void onNext(Object object) {
            handleResponse((CheckVerifyCodeResponse) object);
          }

          public void handleResponse(CheckVerifyCodeResponse response) {
            if (response.isSuccessful()) {
              smsView.showCheckResult(response);
            } else {
              smsView.showVerifyNotice("Invalid code");
            }
          }
          @Override protected void onFail(Throwable throwable,String msg) {
            smsView.showVerifyNotice("Request error");
          }
        }));
  }

  /**
   * Requests a change-phone code without passing a number. Ret codes are handled exactly as in
   * sendSmsCode, including the ObvoLioResponse cast for 1006.
   */
  public void requestChangePhone() {
    // The request goes through the shared ObvoLioApi instance rather than VerifyCodeApiImpl, but
    // gets the same progress handling as requestVerifyCode.
    addSubscription(ObvoLioApi.ApiFactory.getInstance()
        .changePhoneCode("changePhoneCode")
        .compose(SchedulerTransformer.create())
        .doOnSubscribe(new rx.functions.Action0() {
          @Override public void call() {
            smsView.showProgress(true);
          }
        })
        .doOnTerminate(new rx.functions.Action0() {
          @Override public void call() {
            smsView.showProgress(false);
          }
        })
        .subscribe(new ErrorSubscriber(smsView){
          @Override public void onNext(Object userResponse) {
            handleResponse((VerifyCodeResponse) userResponse);
          }

          public void handleResponse(VerifyCodeResponse codeResponse) {
            if (1000 == codeResponse.getData().getRet()) {
              smsView.showVerifyCode(codeResponse);
            } else if (1007 == codeResponse.getData().getRet()) {
              smsView.showMessage("This mobile number is already verified with another account.");
            } else if (1005 == codeResponse.getData().getRet()) {
              smsView.showMessage("Please try again in 60s.");
            } else if (1002 == codeResponse.getData().getRet()) {
              smsView.reset();
            } else if (1006 == codeResponse.getData().getRet()) {
              smsView.showObvoLioResult((ObvoLioResponse) codeResponse);
            } else {
              smsView.showMessage("Failed to send the code. Please try again.");
            }
          }
          @Override protected void onFail(Throwable throwable,String msg) {
            // Failures show the subscriber's message as given, as in sendSmsCode.
            smsView.showMessage(msg);
          }
        }));
  }
}
