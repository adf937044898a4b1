/*
 * Accessor pairs for a premise's dirty-oil record. The competition field is a link to a
 * Competition object, with competitionNote as free text beside it. The price and amount fields are
 * nullable Doubles that must be checked before unboxing.
 */
package io.realm;

import cz.callario.driver.datamodel.persisted.remote.registers.Competition;

public interface PremiseDirtyOilInfoRealmProxyInterface {
    public String realmGet$key();
    public Competition realmGet$competition();
    public String realmGet$competitionNote();
    public Double realmGet$price();
    public Double realmGet$amount();
    public String realmGet$note();
    public void realmSet$key(String value);
    public void realmSet$competition(Competition value);
    public void realmSet$competitionNote(String value);
    public void realmSet$price(Double value);
    public void realmSet$amount(Double value);
    public void realmSet$note(String value);
}
