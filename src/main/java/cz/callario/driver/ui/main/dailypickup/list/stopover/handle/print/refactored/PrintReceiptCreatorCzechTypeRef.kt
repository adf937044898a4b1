/*
 * Gives Kodein a type token for PrintReceiptCreatorCzech, so injection can name that type by
 * reference.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.printing.receiptcreator.PrintReceiptCreatorCzech

@Suppress("ClassName")
class PrintReceiptCreatorCzechTypeRef: TypeReference<PrintReceiptCreatorCzech>()
