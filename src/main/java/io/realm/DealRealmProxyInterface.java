/*
 * Accessor pairs for a deal that links one Product and keeps its amount and price as String fields
 * rather than numbers.
 */
package io.realm;

import cz.callario.driver.datamodel.persisted.remote.Product;

public interface DealRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public Product realmGet$product();
    public void realmSet$product(Product value);
    public String realmGet$amountField();
    public void realmSet$amountField(String value);
    public String realmGet$priceField();
    public void realmSet$priceField(String value);
}
