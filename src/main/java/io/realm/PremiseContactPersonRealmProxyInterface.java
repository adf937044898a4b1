/*
 * Accessor pairs for a premise contact person keyed by a String key, with name, mobile, phone and
 * email held as separate strings.
 */
package io.realm;

public interface PremiseContactPersonRealmProxyInterface {
    public String realmGet$key();
    public String realmGet$name();
    public String realmGet$mobile();
    public String realmGet$phone();
    public String realmGet$email();
    public void realmSet$key(String value);
    public void realmSet$name(String value);
    public void realmSet$mobile(String value);
    public void realmSet$phone(String value);
    public void realmSet$email(String value);
}
