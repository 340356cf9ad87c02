/*
 * Realm accessor pairs for one vehicle: a registration string, lat and lng as doubles, and the
 * current range held as an int.
 */
package io.realm;

public interface nz_co_norronia_driver_android_gbfs_model_VehicleRealmProxyInterface {
    public String realmGet$registration();
    public void realmSet$registration(String value);
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public double realmGet$lng();
    public void realmSet$lng(double value);
    public int realmGet$currentRangeInMeters();
    public void realmSet$currentRangeInMeters(int value);
}
