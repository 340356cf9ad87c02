/*
 * Realm getter/setter pairs for a city's int id and its name and timezone strings.
 */
package io.realm;

public interface nz_co_norronia_driver_android_delivery_model_CityRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$timezone();
    public void realmSet$timezone(String value);
}
