/*
 * isStop is true only when data equals "stop". A null data value gives false.
 */
package com.obvolio.radar.tv.bean;

public class ReportResponse  extends ObvoLioResponse{
  private  String data;

  public boolean isStop(){
    return "stop".equals(data);
  }

}
