/*
 * Accessor pairs for a receipt-number record: a String type with a primitive long number and
 * version.
 */
package io.realm;

public interface ReceiptNumberRealmProxyInterface {
    public String realmGet$type();
    public long realmGet$number();
    public long realmGet$version();
    public void realmSet$type(String value);
    public void realmSet$number(long value);
    public void realmSet$version(long value);
}
