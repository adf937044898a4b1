package cz.callario.driver.inject.module

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider
import cz.callario.driver.ui.main.MainPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.barcodes.BarcodesListPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages.EditPackagesPresenter

import cz.callario.driver.ui.main.dailypickup.list.StopoverListPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.StopoverPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.drivernote.DriverNotePresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.exception.StopoverExceptionPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.stopoverinfo.StopoverInfoPresenter
import cz.callario.driver.ui.main.login.LoginPresenter
import cz.callario.driver.ui.pickpremise.PickPremisePresenter
import cz.callario.driver.ui.sync.SyncPresenter
import org.telnebex.presenter.PresenterFactory

/**
 * Binds the Factory of each presenter, so views get it `by instance()`.
 */
val viewModule = Kodein.Module {
    bind<PresenterFactory<MainPresenter>>() with provider { MainPresenter.Factory() }
    bind<PresenterFactory<LoginPresenter>>() with provider { LoginPresenter.Factory() }
    bind<PresenterFactory<SyncPresenter>>() with provider { SyncPresenter.Factory() }
    bind<PresenterFactory<EditPackagesPresenter>>() with provider { EditPackagesPresenter.Factory() }
    bind<PresenterFactory<BarcodesListPresenter>>() with provider { BarcodesListPresenter.Factory() }

    bind<PresenterFactory<StopoverListPresenter>>() with provider { StopoverListPresenter.Factory() }
    bind<PresenterFactory<PickPremisePresenter>>() with provider { PickPremisePresenter.Factory() }
    bind<PresenterFactory<StopoverPresenter>>() with provider { StopoverPresenter.Factory() }
    bind<PresenterFactory<StopoverInfoPresenter>>() with provider { StopoverInfoPresenter.Factory() }
    bind<PresenterFactory<DriverNotePresenter>>() with provider { DriverNotePresenter.Factory() }
    bind<PresenterFactory<StopoverExceptionPresenter>>() with provider { StopoverExceptionPresenter.Factory() }
}
