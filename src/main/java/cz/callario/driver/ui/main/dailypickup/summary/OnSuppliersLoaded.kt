/*
 * Implements UiEvent with no fields; as a plain class, instances are compared by reference.
 */
package cz.callario.driver.ui.main.dailypickup.summary

import org.telnebex.view.model.UiEvent

class OnSuppliersLoaded : UiEvent
