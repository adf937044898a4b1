/*
 * A closed set of six resource kinds, listed in declaration order.
 */
package cz.callario.driver.datamodel

enum class CoreResource {
    PRODUCTS,
    SUPPLIERS,
    CUSTOMERS,
    PREMISES,
    DAILY_PICKUPS,
    REGISTER_VALUES
}
