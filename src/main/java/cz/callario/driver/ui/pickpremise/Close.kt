package cz.callario.driver.ui.pickpremise

import org.telnebex.state.model.Action

/**
 * Action closing the picker.
 */
class Close : Action
