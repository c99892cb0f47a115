/*
 * Stand-in (plain) for the Baidu location SDK's LocationClientOption: the request settings. Only
 * the scan span (a(int), ms between fixes; under 1000 means one fix) and the mode (GPS or not)
 * change what the stand-in LocationClient does; the other switches are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coordinateType = "gcj02";
    int scanSpan;
    private final boolean[] switches = new boolean[8];

    public void a(LocationMode mode) {
        this.mode = mode;
    }

    public void a(String coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void a(boolean on) {
        switches[0] = on;
    }

    public void b(boolean on) {
        switches[1] = on;
    }

    public void c(boolean on) {
        switches[2] = on;
    }

    public void d(boolean on) {
        switches[3] = on;
    }

    public void e(boolean on) {
        switches[4] = on;
    }

    public void f(boolean on) {
        switches[5] = on;
    }

    public void g(boolean on) {
        switches[6] = on;
    }

    public void h(boolean on) {
        switches[7] = on;
    }
}
