/*
 * Declares the getter and setter pair Realm uses for each persisted field of a pending-sync
 * record. The sent and delivered flags are primitive booleans and can never be null, while
 * timestamp is a boxed Long that may be null.
 */
package io.realm;

public interface PendingSyncRealmProxyInterface {
    public String realmGet$key();
    public String realmGet$resource();
    public String realmGet$resourceKey();
    public boolean realmGet$sent();
    public boolean realmGet$delivered();
    public Long realmGet$timestamp();
    public String realmGet$extra();
    public void realmSet$key(String value);
    public void realmSet$resource(String value);
    public void realmSet$resourceKey(String value);
    public void realmSet$sent(boolean value);
    public void realmSet$delivered(boolean value);
    public void realmSet$timestamp(Long value);
    public void realmSet$extra(String value);
}
