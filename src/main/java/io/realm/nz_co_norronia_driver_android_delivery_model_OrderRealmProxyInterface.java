/*
 * Realm accessor pairs for an order. They cover identifiers, type and status strings, money
 * amounts as ints, address and delivery details, coordinates, timing estimates, and links to a
 * restaurant and a customer object. Each field is read and written only through its
 * realmGet$/realmSet$ pair.
 */
package io.realm;

import nz.co.norronia.driver.android.delivery.model.Restaurant;
import nz.co.norronia.driver.android.login.model.FlamingoCustomer;

public interface nz_co_norronia_driver_android_delivery_model_OrderRealmProxyInterface {
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * createdAt is a primitive long here, while the delivery accessors use Date for their
     * timestamps, so callers converting between the two must handle the different types.
     */
    public long realmGet$createdAt();
    public void realmSet$createdAt(long value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public int realmGet$subtotal();
    public void realmSet$subtotal(int value);
    public int realmGet$totalPrice();
    public void realmSet$totalPrice(int value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$aptNumber();
    public void realmSet$aptNumber(String value);
    public String realmGet$deliveryInstructions();
    public void realmSet$deliveryInstructions(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public int realmGet$deliveryFee();
    public void realmSet$deliveryFee(int value);
    public int realmGet$deliveryDistance();
    public void realmSet$deliveryDistance(int value);
    /**
     * The two estimate fields use boxed Long, so they can be null when no estimate is stored. The
     * primitive long createdAt above cannot be null.
     */
    public Long realmGet$estimatedReadyTime();
    public void realmSet$estimatedReadyTime(Long value);
    public Long realmGet$estimatedDeliveryTravelTime();
    public void realmSet$estimatedDeliveryTravelTime(Long value);
    /**
     * Restaurant and customer are object-typed fields, so these setters take, and the getters
     * return, whole objects that may be null.
     */
    public Restaurant realmGet$restaurant();
    public void realmSet$restaurant(Restaurant value);
    public FlamingoCustomer realmGet$user();
    public void realmSet$user(FlamingoCustomer value);
}
