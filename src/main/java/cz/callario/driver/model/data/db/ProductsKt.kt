/*
 * Adds a Realm lookup returning the first Product with a matching id, or null.
 */
@file:JvmName("ProductsKt")

package cz.callario.driver.model.data.db

import cz.callario.driver.datamodel.persisted.remote.Product

import io.realm.Realm
import io.realm.kotlin.where

fun Realm.findProduct(productId: Long?) = where<Product>().equalTo("id", productId).findFirst()
