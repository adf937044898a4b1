/*
 * Accessor pairs for a product record with a primitive long id. The vat field is a Float and
 * defaultPrice is a String, so price math needs parsing and conversion first. The order,
 * container, packageSize and direction fields are boxed Integers that may be null, so unboxing
 * them without a check throws NullPointerException.
 */
package io.realm;

public interface ProductRealmProxyInterface {
    public long realmGet$id();
    public String realmGet$name();
    public String realmGet$unit();
    public String realmGet$shortName();
    public Float realmGet$vat();
    public Integer realmGet$order();
    public Integer realmGet$container();
    public String realmGet$defaultPrice();
    public Integer realmGet$packageSize();
    public Integer realmGet$direction();
    public void realmSet$id(long value);
    public void realmSet$name(String value);
    public void realmSet$unit(String value);
    public void realmSet$shortName(String value);
    public void realmSet$vat(Float value);
    public void realmSet$order(Integer value);
    public void realmSet$container(Integer value);
    public void realmSet$defaultPrice(String value);
    public void realmSet$packageSize(Integer value);
    public void realmSet$direction(Integer value);
}
