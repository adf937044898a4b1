/*
 * Accessor pairs for a pickup route's four persisted fields. Here serverId is a primitive long, so
 * it cannot be null.
 */
package io.realm;

public interface DailyPickupRouteRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public long realmGet$serverId();
    public void realmSet$serverId(long value);
    public String realmGet$area();
    public void realmSet$area(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
