/*
 * Accessor pairs for a premise color: a primitive long id, a name and a colorCode string.
 */
package io.realm;

public interface PremiseColorRealmProxyInterface {
    public long realmGet$id();
    public String realmGet$name();
    public String realmGet$colorCode();
    public void realmSet$id(long value);
    public void realmSet$name(String value);
    public void realmSet$colorCode(String value);
}
