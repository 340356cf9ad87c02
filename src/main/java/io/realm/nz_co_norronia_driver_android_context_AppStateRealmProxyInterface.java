/*
 * Accessor contract for the stored app-state object. It covers six Date fields, two int
 * identifiers and one boolean flag, each with a getter and a setter. Code reaches every field
 * through these realmGet$/realmSet$ calls rather than directly, so a managed instance reads and
 * writes the stored row.
 */
package io.realm;

import java.util.Date;

public interface nz_co_norronia_driver_android_context_AppStateRealmProxyInterface {
    public Date realmGet$userUpdatedAt();
    public void realmSet$userUpdatedAt(Date value);
    public Date realmGet$ridesUpdatedAt();
    public void realmSet$ridesUpdatedAt(Date value);
    public Date realmGet$supportUpdatedAt();
    public void realmSet$supportUpdatedAt(Date value);
    public Date realmGet$vouchersUpdatedAt();
    public void realmSet$vouchersUpdatedAt(Date value);
    public Date realmGet$regionUpdatedAt();
    public void realmSet$regionUpdatedAt(Date value);
    public Date realmGet$trainingUpdatedAt();
    public void realmSet$trainingUpdatedAt(Date value);
    /**
     * Unlike the Date fields above, these int fields and the boolean below are primitives, so they
     * cannot hold null.
     */
    public int realmGet$currentRegionId();
    public void realmSet$currentRegionId(int value);
    public int realmGet$currentTrainingId();
    public void realmSet$currentTrainingId(int value);
    public boolean realmGet$isTrainingFollowed();
    public void realmSet$isTrainingFollowed(boolean value);
}
