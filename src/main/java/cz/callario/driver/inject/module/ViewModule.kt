package cz.callario.driver.inject.module

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider
import cz.callario.driver.ui.main.MainPresenter
import cz.callario.driver.ui.main.info.AppInfoPresenter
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
    bind<PresenterFactory<AppInfoPresenter>>() with provider { AppInfoPresenter.Factory() }
}
