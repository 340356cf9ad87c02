/*
 * Realm accessor pairs for a restaurant. They cover id, name, address, coordinates, image URLs,
 * pickup notes, phone, cuisine, rating, prep time, price for two and an online flag. Every field
 * goes through its realmGet$/realmSet$ pair.
 */
package io.realm;

public interface nz_co_norronia_driver_android_delivery_model_RestaurantRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public String realmGet$logoUrl();
    public void realmSet$logoUrl(String value);
    public String realmGet$coverUrl();
    public void realmSet$coverUrl(String value);
    public String realmGet$pickUpNotes();
    public void realmSet$pickUpNotes(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$cuisine();
    public void realmSet$cuisine(String value);
    /**
     * For averageRating and averagePriceForTwo the setter is declared before the getter.
     * Declaration order in an interface has no effect. The rating is an int while the price is a
     * double.
     */
    public void realmSet$averageRating(int value);
    public int realmGet$averageRating();
    public int realmGet$averagePrepTime();
    public void realmSet$averagePrepTime(int value);
    public void realmSet$averagePriceForTwo(double value);
    public double realmGet$averagePriceForTwo();
    public boolean realmGet$online();
    public void realmSet$online(boolean value);
}
