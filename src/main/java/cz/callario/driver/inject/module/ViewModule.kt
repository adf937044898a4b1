package cz.callario.driver.inject.module

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider
import cz.callario.driver.ui.main.MainPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.BuyoutPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout.NewBuyoutPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.SellPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell.NewSellPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.barcodes.BarcodesListPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages.EditPackagesPresenter
import cz.callario.driver.ui.main.dailypickup.DailyPickupPresenter
import cz.callario.driver.ui.main.dailypickup.agreeddeals.AgreedDealsPresenter
import cz.callario.driver.ui.main.dailypickups.DailyPickupsPresenter
import cz.callario.driver.ui.main.dailypickups.newpickup.NewDailyPickupPresenter
import cz.callario.driver.ui.main.login.LoginPresenter
import cz.callario.driver.ui.sync.SyncPresenter
import org.telnebex.presenter.PresenterFactory

/**
 * Binds the Factory of each presenter, so views get it `by instance()`.
 */
val viewModule = Kodein.Module {
    bind<PresenterFactory<MainPresenter>>() with provider { MainPresenter.Factory() }
    bind<PresenterFactory<LoginPresenter>>() with provider { LoginPresenter.Factory() }
    bind<PresenterFactory<SyncPresenter>>() with provider { SyncPresenter.Factory() }
    bind<PresenterFactory<BuyoutPresenter>>() with provider { BuyoutPresenter.Factory() }
    bind<PresenterFactory<NewBuyoutPresenter>>() with provider { NewBuyoutPresenter.Factory() }
    bind<PresenterFactory<SellPresenter>>() with provider { SellPresenter.Factory() }
    bind<PresenterFactory<NewSellPresenter>>() with provider { NewSellPresenter.Factory() }
    bind<PresenterFactory<EditPackagesPresenter>>() with provider { EditPackagesPresenter.Factory() }
    bind<PresenterFactory<BarcodesListPresenter>>() with provider { BarcodesListPresenter.Factory() }
    bind<PresenterFactory<DailyPickupsPresenter>>() with provider { DailyPickupsPresenter.Factory() }
    bind<PresenterFactory<NewDailyPickupPresenter>>() with provider { NewDailyPickupPresenter.Factory() }
    bind<PresenterFactory<DailyPickupPresenter>>() with provider { DailyPickupPresenter.Factory() }
    bind<PresenterFactory<AgreedDealsPresenter>>() with provider { AgreedDealsPresenter.Factory() }
}
