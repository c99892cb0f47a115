package com.obvolio.radar.tv.bean;

/**
 * Declares nothing of its own; only inherited ObvoLioResponse fields exist.
 */
public class PrivacyResponse extends ObvoLioResponse{
}
