/*
 * Maps server customers onto Customer objects stored in Realm. Each customer is looked up by its
 * server id, a new object is created with the next key from AutoIds when none exists, and then the
 * fields are copied onto it. Creating objects requires an open Realm write transaction.
 */
package cz.callario.driver.model.sync.synchronizer.mapping

import cz.callario.driver.datamodel.persisted.remote.Customer
import cz.callario.driver.model.data.db.AutoIds
import cz.callario.driver.model.data.db.findCustomerById
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCustomer

import io.realm.Realm

/**
 * Processes each customer in list order; a list that repeats an id updates the same object more
 * than once.
 */
fun Realm.persistCustomers(customers: List<DispecerCustomer>) {
    customers.forEach { dispecerCustomer ->
        val customer = findCustomerById(dispecerCustomer.id)
                ?: createObject(Customer::class.java, AutoIds.nextCustomerKey(this))

        dispecerCustomer.mapToCustomer(customer)
    }
}

/**
 * Does the same lookup-or-create as persistCustomers, but for a single customer, and returns the
 * managed Customer so callers can link to it.
 */
fun DispecerCustomer.mapToCustomer(realm: Realm): Customer {
    val customer = realm.findCustomerById(this.id)
            ?: realm.createObject(Customer::class.java, AutoIds.nextCustomerKey(realm))

    return this.mapToCustomer(customer)
}

fun DispecerCustomer.mapToCustomer(customer: Customer): Customer {
    customer.apply {
        this.serverId = this@mapToCustomer.id
        this.name = this@mapToCustomer.name
        this.ico = this@mapToCustomer.ico
        this.dic = this@mapToCustomer.dic
        this.street = this@mapToCustomer.street
        this.town = this@mapToCustomer.town
        this.zip = this@mapToCustomer.zip
        // A null flag from the server is stored as false; for example, paysVat = null becomes
        // paysVat = false.
        this.paysVat = this@mapToCustomer.paysVat ?: false
        this.invoiced = this@mapToCustomer.invoiced ?: false
    }
    return customer
}
