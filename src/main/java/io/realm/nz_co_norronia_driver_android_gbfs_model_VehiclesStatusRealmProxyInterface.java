/*
 * Realm accessor pairs for a status snapshot holding a list of vehicles, a long lastUpdated value
 * and an int timeToLive.
 */
package io.realm;

import nz.co.norronia.driver.android.gbfs.model.Vehicle;

public interface nz_co_norronia_driver_android_gbfs_model_VehiclesStatusRealmProxyInterface {
    /**
     * The vehicles field is a RealmList of Vehicle, so the getter returns the list object itself
     * rather than a plain Java collection.
     */
    public RealmList<Vehicle> realmGet$vehicles();
    public void realmSet$vehicles(RealmList<Vehicle> value);
    public long realmGet$lastUpdated();
    public void realmSet$lastUpdated(long value);
    public int realmGet$timeToLive();
    public void realmSet$timeToLive(int value);
}
