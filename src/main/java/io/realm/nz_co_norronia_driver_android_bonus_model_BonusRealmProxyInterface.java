/*
 * Declares the paired realmGet$/realmSet$ accessors for each persisted field of a bonus record,
 * which Realm uses to read and write that field on the stored row once the object is managed.
 */
package io.realm;

import nz.co.norronia.driver.android.shift.model.Shift;

public interface nz_co_norronia_driver_android_bonus_model_BonusRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$currency();
    public void realmSet$currency(String value);
    public int realmGet$value();
    public void realmSet$value(int value);
    public Shift realmGet$shift();
    public void realmSet$shift(Shift value);
}
