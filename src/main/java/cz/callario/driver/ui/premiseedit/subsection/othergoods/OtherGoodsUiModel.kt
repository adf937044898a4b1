/*
 * Declares the other-goods screen's UI model, which holds no properties.
 */
package cz.callario.driver.ui.premiseedit.subsection.othergoods

class OtherGoodsUiModel
