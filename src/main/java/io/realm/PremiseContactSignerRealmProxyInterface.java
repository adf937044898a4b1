/*
 * Accessor pairs for a contact signer: a String id plus separate first-name and last-name strings.
 */
package io.realm;

public interface PremiseContactSignerRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$firstName();
    public String realmGet$lastName();
    public void realmSet$id(String value);
    public void realmSet$firstName(String value);
    public void realmSet$lastName(String value);
}
