/*
 * Fetches a user by name and turns the raw JSON body into a BaseGsonResponse. findUser calls
 * findUserByName with a fixed method string, then maps each body through parseResponse. That
 * method copies code and state; when state is true it parses the data string into a UserInfoBean,
 * and otherwise it keeps the message. A read, JSON or parse failure is thrown as a
 * RuntimeException, which the map step delivers to the subscriber's onError.
 */
package com.obvolio.radar.tv.flow.compose.source.remote;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.compose.source.UserSearchSource;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.parser.UserInfoParser;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.Observable;

public class UserSearchRemote implements UserSearchSource {
    ObvoLioApi api;

    public UserSearchRemote() {
        api = ObvoLioApi.ApiFactory.getInstance();
    }

    @Override
    public Observable<BaseGsonResponse<UserInfoBean>> findUser(String name) {
        return api.findUserByName("findUserByName", name)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return parseResponse((ResponseBody) o);
                    }

                    public BaseGsonResponse<UserInfoBean> parseResponse(ResponseBody body) {
                        try {
                            // string() reads the whole body once.
                            String json = body.string();
                            JSONObject object = new JSONObject(json);

                            BaseGsonResponse<UserInfoBean> result = new BaseGsonResponse<>();
                            // optInt and optBoolean give 0 and false when the key is missing, so a
                            // reply without state is treated as a failed lookup.
                            result.setCode(object.optInt("code"));
                            result.setState(object.optBoolean("state"));
                            if (result.isState()) {
                                // getString throws JSONException when data is missing, and that
                                // exception is wrapped below.
                                UserInfoBean user = UserInfoParser.parseUserInfo(object.getString("data"));
                                result.setData(user);
                                // A null user fails the whole stream even though data was already
                                // set, so callers never get a success without a user.
                                if (user == null) {
                                    throw new RuntimeException("Parse user info met an error, and user is null");
                                }
                            } else {
                                result.setMessage(object.optString("message"));
                            }
                            return result;
                        } catch (IOException | JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }
}
