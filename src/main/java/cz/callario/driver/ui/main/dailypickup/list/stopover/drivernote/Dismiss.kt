/*
 * Declares an action with no fields, so only its type identifies it.
 */
package cz.callario.driver.ui.main.dailypickup.list.stopover.drivernote

import org.telnebex.presenter.model.Action

class Dismiss : Action
