/*
 * Declares the accessor pairs that Realm's proxy implements to read and write each field of a
 * persisted EET receipt. Identifiers and codes such as fik, bkp, pkp and dic are Strings. The
 * amounts are nullable Doubles, while delivered, canceled and verificationOnly are primitive flags
 * that cannot be null.
 */
package io.realm;

public interface EetReceiptRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$fik();
    public void realmSet$fik(String value);
    public String realmGet$bkp();
    public void realmSet$bkp(String value);
    public String realmGet$pkp();
    public void realmSet$pkp(String value);
    public String realmGet$dic();
    public void realmSet$dic(String value);
    public boolean realmGet$delivered();
    public void realmSet$delivered(boolean value);
    /**
     * Delivery and creation times are nullable Longs, so either one may be unset.
     */
    public Long realmGet$deliveryTimestamp();
    public void realmSet$deliveryTimestamp(Long value);
    public Long realmGet$createdTimestamp();
    public void realmSet$createdTimestamp(Long value);
    public boolean realmGet$canceled();
    public void realmSet$canceled(boolean value);
    public Double realmGet$total();
    public void realmSet$total(Double value);
    public String realmGet$poradCislo();
    public void realmSet$poradCislo(String value);
    public String realmGet$environment();
    public void realmSet$environment(String value);
    public String realmGet$cashRegisterId();
    public void realmSet$cashRegisterId(String value);
    /**
     * Three base and amount pairs, dph, dph1 and dph2, each field nullable on its own.
     */
    public Double realmGet$dphBaseAmount();
    public void realmSet$dphBaseAmount(Double value);
    public Double realmGet$dphAmount();
    public void realmSet$dphAmount(Double value);
    public Double realmGet$dph1BaseAmount();
    public void realmSet$dph1BaseAmount(Double value);
    public Double realmGet$dph1Amount();
    public void realmSet$dph1Amount(Double value);
    public Double realmGet$dph2BaseAmount();
    public void realmSet$dph2BaseAmount(Double value);
    public Double realmGet$dph2Amount();
    public void realmSet$dph2Amount(Double value);
    public String realmGet$placeId();
    public void realmSet$placeId(String value);
    public boolean realmGet$verificationOnly();
    public void realmSet$verificationOnly(boolean value);
    /**
     * Stored as a String, separate from the receipt's own String key.
     */
    public String realmGet$backupRemoteId();
    public void realmSet$backupRemoteId(String value);
}
