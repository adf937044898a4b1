/*
 * Accessor pairs for a pickup-frequency record: a primitive long id, a name, and a nullable Double
 * timesPerMonth.
 */
package io.realm;

public interface PickupFrequencyRealmProxyInterface {
    public long realmGet$id();
    public String realmGet$name();
    public Double realmGet$timesPerMonth();
    public void realmSet$id(long value);
    public void realmSet$name(String value);
    public void realmSet$timesPerMonth(Double value);
}
