/*
 * Kodein type token for PrinterManager, separate from the PrintingManager token.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.printing.PrinterManager

class PrinterManagerTypeRef : TypeReference<PrinterManager>()
