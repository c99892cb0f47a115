package com.obvolio.radar.tv.present.privacy.repository;

import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.bean.UserInfoResponse;

import rx.Observable;

/**
 * Where the privacy presenters read the profile data: the user's level, a user's info, and the
 * privacy settings.
 */
public interface ProfileRepository {

    Observable<LevelResponse> getLevel();

    Observable<UserInfoResponse> getUserInfo(String uid, int contribution);

    /** Sets the distance privacy switch (status) and answers the new setting. */
    Observable<PrivacyResponse> setPrivacy(int status);
}
