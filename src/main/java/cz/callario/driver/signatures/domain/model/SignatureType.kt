/*
 * Selects whose signature the signature manager stores, loads or deletes.
 */
package cz.callario.driver.signatures.domain.model

enum class SignatureType {
    DRIVER,
    CUSTOMER,
}
