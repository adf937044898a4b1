/*
 * Declares a type with no properties, constructor parameters or members.
 */
package cz.callario.driver.datamodel

class EmptyModel
