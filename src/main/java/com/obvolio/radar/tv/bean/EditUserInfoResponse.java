/*
 * Response type for editing user info; adds nothing beyond ObvoLioResponse.
 */
package com.obvolio.radar.tv.bean;

public class EditUserInfoResponse extends ObvoLioResponse{

    public EditUserInfoResponse() {
    }
}
