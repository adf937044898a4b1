/*
 * Accessor pairs Realm uses for a premise's clean-oil record, keyed by a String key. The kind and
 * frequency fields link to other stored objects (OilKind and PickupFrequency) instead of holding
 * plain values. The price and amount fields are nullable Doubles, so unboxing them without a check
 * can throw.
 */
package io.realm;

import cz.callario.driver.datamodel.persisted.remote.registers.OilKind;
import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency;

public interface PremiseCleanOilInfoRealmProxyInterface {
    public String realmGet$key();
    public OilKind realmGet$kind();
    public Double realmGet$price();
    public Double realmGet$amount();
    public PickupFrequency realmGet$frequency();
    public String realmGet$note();
    public void realmSet$key(String value);
    public void realmSet$kind(OilKind value);
    public void realmSet$price(Double value);
    public void realmSet$amount(Double value);
    public void realmSet$frequency(PickupFrequency value);
    public void realmSet$note(String value);
}
