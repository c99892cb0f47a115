/*
 * Exposes ret and totalTimes as public Data fields. data stays null when its key is absent.
 */
package com.obvolio.radar.tv.bean;

public class WYDReportResponse extends ObvoLioResponse{

  public static class Data{
    public int ret;
    public int totalTimes;
  }

  public Data data;

}
