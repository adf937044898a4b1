/*
 * Presenter for the other-goods screen, built on BaseSessionPresenter and typed on
 * OtherGoodsUiModel. Its state starts as a fresh empty model, onCreateStreams receives the shared
 * UI event observable to turn into action streams, and stateReducer combines each action with the
 * previous state.
 */
package cz.callario.driver.ui.premiseedit.subsection.othergoods

import cz.callario.driver.ui.base.telnebex.presenter.BaseSessionPresenter
import io.reactivex.Observable
import org.telnebex.presenter.model.Action
import org.telnebex.view.model.UiEvent

class OtherGoodsPresenter :
    BaseSessionPresenter<OtherGoodsUiModel>() {

    /**
     * This is the state before any action is reduced; the model has no fields, so it carries no
     * data.
     */
    override val initialState: OtherGoodsUiModel = OtherGoodsUiModel()

    override fun stateReducer(
        previousState: OtherGoodsUiModel,
        action: Action
    ): OtherGoodsUiModel {
        TODO("not implemented")
    }

    override fun onCreateStreams(shared: Observable<out UiEvent>): Array<Observable<out Action>> {
        TODO("not implemented")
    }
}
