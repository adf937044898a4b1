/*
 * Accessor pairs for a container record that joins one Premise and one Product through links, with
 * a nullable Integer count. Premise lists these records through premiseContainers.
 */
package io.realm;

import cz.callario.driver.datamodel.persisted.remote.Premise;
import cz.callario.driver.datamodel.persisted.remote.Product;

public interface PremiseContainerRealmProxyInterface {
    public String realmGet$key();
    public Premise realmGet$premise();
    public Product realmGet$product();
    public Integer realmGet$count();
    public void realmSet$key(String value);
    public void realmSet$premise(Premise value);
    public void realmSet$product(Product value);
    public void realmSet$count(Integer value);
}
