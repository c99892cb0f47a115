/*
 * Reports an email check: the parsed info on success, or error text.
 */
package com.obvolio.radar.tv.service.login.listener;

import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;

public interface CheckEmailListener {
    void onSuccess(CheckEmailInfo response);

    void onError(Exception e, String msg);
}
