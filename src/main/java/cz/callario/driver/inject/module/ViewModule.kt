package cz.callario.driver.inject.module

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider
import cz.callario.driver.ui.main.MainPresenter
import cz.callario.driver.ui.main.login.LoginPresenter
import cz.callario.driver.ui.sync.SyncPresenter
import cz.callario.driver.ui.premiseedit.PremiseEditPresenter
import cz.callario.driver.ui.premiseedit.overview.OverviewPresenter
import cz.callario.driver.ui.premiseedit.overview.franchisepicker.FranchisePickerPresenter
import cz.callario.driver.ui.premiseedit.overview.pickupfrequency.PickupFrequencyPresenter
import cz.callario.driver.ui.premiseedit.subsection.cleanoil.CleanOilPresenter
import cz.callario.driver.ui.premiseedit.subsection.cleanoil.oilkinddialog.OilKindPickerPresenter
import cz.callario.driver.ui.premiseedit.subsection.contactperson.ContactPersonPresenter
import cz.callario.driver.ui.premiseedit.subsection.dirtyoil.DirtyOilPresenter
import cz.callario.driver.ui.premiseedit.subsection.dirtyoil.competitiondialog.CompetitionPickerPresenter
import cz.callario.driver.ui.premiseedit.subsection.location.LocationPresenter
import cz.callario.driver.ui.premiseedit.subsection.openinghours.OpeningHoursPresenter
import org.telnebex.presenter.PresenterFactory

/**
 * Binds the Factory of each presenter, so views get it `by instance()`.
 */
val viewModule = Kodein.Module {
    bind<PresenterFactory<MainPresenter>>() with provider { MainPresenter.Factory() }
    bind<PresenterFactory<LoginPresenter>>() with provider { LoginPresenter.Factory() }
    bind<PresenterFactory<SyncPresenter>>() with provider { SyncPresenter.Factory() }

    // Premise edit
    bind<PresenterFactory<PremiseEditPresenter>>() with provider { PremiseEditPresenter.Factory() }
    bind<PresenterFactory<OverviewPresenter>>() with provider { OverviewPresenter.Factory() }
    bind<PresenterFactory<PickupFrequencyPresenter>>() with provider { PickupFrequencyPresenter.Factory() }
    bind<PresenterFactory<FranchisePickerPresenter>>() with provider { FranchisePickerPresenter.Factory() }
    bind<PresenterFactory<LocationPresenter>>() with provider { LocationPresenter.Factory() }
    bind<PresenterFactory<ContactPersonPresenter>>() with provider { ContactPersonPresenter.Factory() }
    bind<PresenterFactory<OpeningHoursPresenter>>() with provider { OpeningHoursPresenter.Factory() }
    bind<PresenterFactory<CleanOilPresenter>>() with provider { CleanOilPresenter.Factory() }
    bind<PresenterFactory<OilKindPickerPresenter>>() with provider { OilKindPickerPresenter.Factory() }
    bind<PresenterFactory<DirtyOilPresenter>>() with provider { DirtyOilPresenter.Factory() }
    bind<PresenterFactory<CompetitionPickerPresenter>>() with provider { CompetitionPickerPresenter.Factory() }
}
