/*
 * Type token that lets Kodein read PrintingManager from this class's generic superclass.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored

import com.github.salomonbrys.kodein.TypeReference

import cz.callario.driver.model.printing.PrintingManager

class PrintingManagerTypeRef : TypeReference<PrintingManager>()
