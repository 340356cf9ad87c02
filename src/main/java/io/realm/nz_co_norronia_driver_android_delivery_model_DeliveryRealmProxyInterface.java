/*
 * Realm accessor pairs for a delivery record. They cover its id, three timestamps, payout, a
 * status string and the order it belongs to, each read and written through realmGet$/realmSet$.
 */
package io.realm;

import java.util.Date;

import nz.co.norronia.driver.android.delivery.model.Order;

public interface nz_co_norronia_driver_android_delivery_model_DeliveryRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * The three Date fields are references and may be null. By contrast, id and payout are
     * primitive ints and always hold a number.
     */
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public Date realmGet$pickedUpAt();
    public void realmSet$pickedUpAt(Date value);
    public Date realmGet$deliveredAt();
    public void realmSet$deliveredAt(Date value);
    public int realmGet$payout();
    public void realmSet$payout(int value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public Order realmGet$order();
    public void realmSet$order(Order value);
}
