/*
 * Kinds of user action that LogActionUseCase routes to separate logging calls.
 */
package cz.callario.driver.logger.domain.model

enum class ActionType {
    BUTTON_CLICK,
    INPUT_TEXT_CHANGED
}
