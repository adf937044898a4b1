/*
 * Accessor pairs linking a Premise and a Product to a price held as a String, so callers must
 * parse the price before doing arithmetic. Premise lists these records through productPrices.
 */
package io.realm;

import cz.callario.driver.datamodel.persisted.remote.Premise;
import cz.callario.driver.datamodel.persisted.remote.Product;

public interface PremiseProductPriceRealmProxyInterface {
    public String realmGet$key();
    public Premise realmGet$premise();
    public Product realmGet$product();
    public String realmGet$price();
    public void realmSet$key(String value);
    public void realmSet$premise(Premise value);
    public void realmSet$product(Product value);
    public void realmSet$price(String value);
}
