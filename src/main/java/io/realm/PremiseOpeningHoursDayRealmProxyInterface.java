/*
 * Accessor pairs for one day's opening hours. The enabled, openFrom and openTo fields are all
 * primitives, so none can be null. Premise holds seven of these records.
 */
package io.realm;

public interface PremiseOpeningHoursDayRealmProxyInterface {
    public String realmGet$key();
    public boolean realmGet$enabled();
    public long realmGet$openFrom();
    public long realmGet$openTo();
    public void realmSet$key(String value);
    public void realmSet$enabled(boolean value);
    public void realmSet$openFrom(long value);
    public void realmSet$openTo(long value);
}
