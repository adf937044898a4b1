/*
 * Stages of finding and connecting to a Bluetooth printer.
 */
package cz.callario.driver.model.printing.datamodel

enum class PrinterState {
    UNKNOWN,
    BT_IS_OFF,
    SEARCHING,
    SEARCH_FAILED,
    NOT_FOUND,
    SEARCH_COMPLETED,
    CONNECTED,
    CONNECTION_ERROR,
    DISCONNECTED
}
