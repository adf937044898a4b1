/*
 * Action carrying no data; its instances compare by identity.
 */
package cz.callario.driver.ui.main

import org.telnebex.state.model.Action

class RefreshActivity : Action
