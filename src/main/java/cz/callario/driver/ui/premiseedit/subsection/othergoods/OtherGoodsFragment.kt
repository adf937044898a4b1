/*
 * Connects the other-goods screen to its presenter. The presenter class is fixed here, the
 * presenter factory is resolved from Kodein through instance(), and OtherGoodsUiModel values
 * arrive in onUiModel.
 */
package cz.callario.driver.ui.premiseedit.subsection.othergoods

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.ui.base.telnebex.BaseModelFragment
import org.telnebex.presenter.PresenterFactory

class OtherGoodsFragment :
    BaseModelFragment<OtherGoodsUiModel, OtherGoodsPresenter>() {

    override val layoutResourceId: Int = TODO("not implemented")

    override val presenterClass: Class<OtherGoodsPresenter>
        get() = OtherGoodsPresenter::class.java

    override val presenterFactory: PresenterFactory<OtherGoodsPresenter>
        by instance()

    override fun onUiModel(uiModel: OtherGoodsUiModel) {

    }
}
