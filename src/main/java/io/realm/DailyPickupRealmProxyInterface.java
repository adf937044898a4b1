/*
 * Declares the accessor pairs that Realm's proxy for a daily pickup implements to read and write
 * each persisted field. Every realmGet$ has a matching realmSet$ of the same type.
 */
package io.realm;

import cz.callario.driver.datamodel.persisted.remote.dailypickup.DailyPickupRoute;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover;

public interface DailyPickupRealmProxyInterface {
    public long realmGet$key();
    public void realmSet$key(long value);
    public DailyPickupRoute realmGet$route();
    public void realmSet$route(DailyPickupRoute value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    public String realmGet$state();
    public void realmSet$state(String value);
    /**
     * Boxed Long, unlike the primitive key and timestamp, so serverId can be null.
     */
    public Long realmGet$serverId();
    public void realmSet$serverId(Long value);
    /**
     * A to-many link kept as a RealmList of Stopover.
     */
    public RealmList<Stopover> realmGet$stopovers();
    public void realmSet$stopovers(RealmList<Stopover> value);
    public boolean realmGet$createdInApp();
    public void realmSet$createdInApp(boolean value);
}
