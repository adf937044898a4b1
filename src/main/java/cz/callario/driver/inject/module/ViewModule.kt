/*
 * Maps each presenter type to its Factory in Kodein, with PresenterFactory<P> as the key, so a
 * view asks for the factory of its own presenter by instance(). Every binding is a provider, so
 * each request builds a new Factory and none is shared between views. A Factory is only
 * constructed when some view resolves it, not when the module is loaded. A presenter whose factory
 * type has no line here fails at runtime, when the view resolves it, not at compile time.
 */
package cz.callario.driver.inject.module

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider
import cz.callario.driver.ui.main.MainPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.BuyoutPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.buyout.newbuyout.NewBuyoutPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored.PrintPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.SellPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.sell.newsell.NewSellPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.barcodes.BarcodesListPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.packages.editpackages.EditPackagesPresenter

import cz.callario.driver.ui.main.dailypickup.list.StopoverListPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.StopoverPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.drivernote.DriverNotePresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.exception.StopoverExceptionPresenter
import cz.callario.driver.ui.main.dailypickup.list.stopover.stopoverinfo.StopoverInfoPresenter

import cz.callario.driver.ui.main.dailypickup.DailyPickupPresenter
import cz.callario.driver.ui.main.dailypickup.agreeddeals.AgreedDealsPresenter
import cz.callario.driver.ui.main.dailypickup.summary.PickupSummaryPresenter
import cz.callario.driver.ui.main.dailypickups.DailyPickupsPresenter
import cz.callario.driver.ui.main.dailypickups.newpickup.NewDailyPickupPresenter

import cz.callario.driver.ui.main.info.AppInfoPresenter
import cz.callario.driver.ui.main.login.LoginPresenter
import cz.callario.driver.ui.pickpremise.PickPremisePresenter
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

import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.handledebt.HandlePickupRecordDebtPresenter
import org.telnebex.presenter.PresenterFactory

/**
 * Binds the Factory of each presenter, so views get it `by instance()`.
 */
val viewModule = Kodein.Module {
    // Kodein keeps the full generic type, so PresenterFactory<MainPresenter> and
    // PresenterFactory<LoginPresenter> are separate keys even though the raw type is the same.
    bind<PresenterFactory<MainPresenter>>() with provider { MainPresenter.Factory() }
    bind<PresenterFactory<LoginPresenter>>() with provider { LoginPresenter.Factory() }
    bind<PresenterFactory<SyncPresenter>>() with provider { SyncPresenter.Factory() }
    // Factories for the screens that handle a stopover: buyouts, sales, printing and packages with
    // their barcodes.
    bind<PresenterFactory<BuyoutPresenter>>() with provider { BuyoutPresenter.Factory() }
    bind<PresenterFactory<NewBuyoutPresenter>>() with provider { NewBuyoutPresenter.Factory() }
    bind<PresenterFactory<SellPresenter>>() with provider { SellPresenter.Factory() }
    bind<PresenterFactory<NewSellPresenter>>() with provider { NewSellPresenter.Factory() }
    bind<PresenterFactory<PrintPresenter>>() with provider { PrintPresenter.Factory() }
    bind<PresenterFactory<EditPackagesPresenter>>() with provider { EditPackagesPresenter.Factory() }
    bind<PresenterFactory<BarcodesListPresenter>>() with provider { BarcodesListPresenter.Factory() }

    // Factories for the stopover list, picking a premise, and the stopover detail with its info,
    // driver note and exception screens.
    bind<PresenterFactory<StopoverListPresenter>>() with provider { StopoverListPresenter.Factory() }
    bind<PresenterFactory<PickPremisePresenter>>() with provider { PickPremisePresenter.Factory() }
    bind<PresenterFactory<StopoverPresenter>>() with provider { StopoverPresenter.Factory() }
    bind<PresenterFactory<StopoverInfoPresenter>>() with provider { StopoverInfoPresenter.Factory() }
    bind<PresenterFactory<DriverNotePresenter>>() with provider { DriverNotePresenter.Factory() }
    bind<PresenterFactory<StopoverExceptionPresenter>>() with provider { StopoverExceptionPresenter.Factory() }

    // Premise edit
    bind<PresenterFactory<PremiseEditPresenter>>() with provider { PremiseEditPresenter.Factory() }
    // The overview and subsection presenters sit beside PremiseEditPresenter, each with its own
    // binding; the picker presenters (frequency, franchise, oil kind, competition) are bound the
    // same way.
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

    // Factories for the list of daily pickups, creating a new one, one pickup's detail, its agreed
    // deals and its summary.
    bind<PresenterFactory<DailyPickupsPresenter>>() with provider { DailyPickupsPresenter.Factory() }
    bind<PresenterFactory<NewDailyPickupPresenter>>() with provider { NewDailyPickupPresenter.Factory() }
    bind<PresenterFactory<DailyPickupPresenter>>() with provider { DailyPickupPresenter.Factory() }
    bind<PresenterFactory<AgreedDealsPresenter>>() with provider { AgreedDealsPresenter.Factory() }
    bind<PresenterFactory<PickupSummaryPresenter>>() with provider { PickupSummaryPresenter.Factory() }

    // Binding the same PresenterFactory type twice in this module would clash with the existing
    // binding, so each presenter appears only once.
    bind<PresenterFactory<HandlePickupRecordDebtPresenter>>() with provider { HandlePickupRecordDebtPresenter.Factory() }

    // The app info screen's factory; bind a new presenter here in the same form so its view can
    // resolve it.
    bind<PresenterFactory<AppInfoPresenter>>() with provider { AppInfoPresenter.Factory() }
}
