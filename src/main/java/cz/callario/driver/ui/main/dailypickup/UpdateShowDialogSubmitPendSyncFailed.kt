package cz.callario.driver.ui.main.dailypickup

import org.telnebex.state.model.Action

/**
 * @property showDialog true if pending sync submition failed dialog should be shown
 */
data class UpdateShowDialogSubmitPendSyncFailed(val showDialog: Boolean) : Action
