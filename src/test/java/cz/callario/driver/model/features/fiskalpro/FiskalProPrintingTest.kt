/*
 * Prints Slovak documents against FiskalProStandIn, the register that is started before each test
 * and stopped after it. The first test goes through PrintSlovakiaDelegate to
 * FiskalProPrintManager, then calls the manager directly with the register blocked. The second
 * makes the register report missing paper and then asks for a copy of the last document. The count
 * from FiskalProStandIn.documents() shows which calls reached the register. Print results arrive
 * through listeners, so finished turns them into a return value with a 20 s limit.
 */
package cz.callario.driver.model.features.fiskalpro

import com.github.salomonbrys.kodein.instance
import cz.callario.driver.datamodel.persisted.SessionConfiguration
import cz.callario.driver.datamodel.persisted.remote.Premise
import cz.callario.driver.datamodel.persisted.remote.Product
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BookedPackage
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover
import cz.callario.driver.globalDependencyGraph
import cz.callario.driver.model.features.fiskalpro.extensions.getResultCodeOrNull
import cz.callario.driver.model.features.fiskalpro.model.DocumentType
import cz.callario.driver.model.features.fiskalpro.model.DocumentsData
import cz.callario.driver.model.features.fiskalpro.model.ResultCode
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored.PrintSlovakiaDelegate
import cz.callario.driver.ui.main.dailypickup.list.stopover.handle.print.refactored.PrintUiModel
import cz.callario.fiskalpro.FiskalProStandIn
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.keystore.AndroidKeyStoreProvider
import java.net.BindException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** A Slovak premise's documents go through the delegate and the bound print manager to the register. */
@RunWith(RobolectricTestRunner::class)
class FiskalProPrintingTest {

    companion object {
        /**
         * Installed once per class, before Robolectric creates the application for the first test.
         */
        @BeforeClass @JvmStatic
        fun installKeyStore() = AndroidKeyStoreProvider.install()
    }

    @Before
    fun startRegister() {
        // Retries start every 200 ms for up to 60 s while the port can't be bound, then rethrows
        // the last BindException; any other exception ends the test at once.
        val end = System.currentTimeMillis() + 60_000
        while (true) {
            try {
                FiskalProStandIn.start(); return
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
    }

    @After
    fun stopRegister() = FiskalProStandIn.stop()

    /**
     * One premise in EUR with a single package whose difference is 2; this model feeds both the
     * delegate and packages().
     */
    private val state = PrintUiModel(
        stopover = Stopover().apply { premise = Premise().apply { name = "Bistro Dunaj"; currency = "EUR" } },
        sessionConfiguration = SessionConfiguration().apply { usernameShortcut = "RB1" },
        delivery = Delivery().apply {
            packagesInPremise.add(PackageInPremise().apply {
                difference = 2
                bookedPackage = BookedPackage().apply { product = Product().apply { name = "Barrel 50 l" } }
            })
        })

    /**
     * The !! relies on the stopover and session configuration set in state above.
     */
    private fun packages() = DocumentsData.Package(state.stopover!!, state.sessionConfiguration!!, state.delivery)

    /** The result code [print] hands its listener when it finishes. */
    private fun finished(print: (FiskalProPrintManager.ResultListener) -> Unit): ResultCode? {
        // Capacity 1 because a single onFinish result is awaited; onDocInfo results are dropped.
        val results = ArrayBlockingQueue<Result>(1)
        print(object : FiskalProPrintManager.ResultListener {
            override fun onFinish(result: Result?) { results.add(result) }
            override fun onDocInfo(result: Result?) {}
        })
        // Null when no result arrives within 20 s, or when getResultCodeOrNull finds no code in
        // it.
        return results.poll(20, TimeUnit.SECONDS)?.getResultCodeOrNull()
    }

    @Test
    fun packagesArePrintedAndABlockedRegisterAnswersWithItsCode() = runBlocking {
        // The app's own manager is used, so the delegate and the direct calls below share it.
        val manager = globalDependencyGraph().instance<FiskalProPrintManager>()
        val delegate = PrintSlovakiaDelegate(manager)

        // With these flags and this state, the delegate prepares the packages document that the
        // first assertion expects.
        delegate.prepareDocuments(false, false, true, state)
        delegate.printNextDocument(14, state)
        // first() suspends until the flow emits; withTimeout fails the test after 20 s.
        val printed = withTimeout(20_000) { delegate.currentDocumentTypePrinted.first() }
        assertEquals(PrintSlovakiaDelegate.PrintedResult(DocumentType.PACKAGES, null), printed)
        // Exactly one document reached the register.
        assertEquals(1, FiskalProStandIn.documents().size)

        FiskalProStandIn.block()
        // While blocked, the register answers the direct call with EKASA_IS_BLOCKED.
        assertEquals(ResultCode.EKASA_IS_BLOCKED, finished { manager.printPackageAsync(packages(), it) })

        // Called before preparing the same documents again on the same delegate.
        delegate.clearPrinted()
        delegate.prepareDocuments(false, false, true, state)
        delegate.printNextDocument(14, state)
        // This time the outcome shows on printError; filterNotNull skips null values until an
        // error arrives.
        withTimeout(20_000) { delegate.printError.filterNotNull().first() }
        // Still one document: nothing printed while blocked was added.
        assertEquals(1, FiskalProStandIn.documents().size)
    }

    @Test
    fun paperOutReachesTheAppAsPaperOutAndTheCopyPrintsOnceThereIsPaper() {
        val manager = globalDependencyGraph().instance<FiskalProPrintManager>()
        FiskalProStandIn.paperOut()
        // With paper reported out, the print finishes with PAPER_OUT and no document is recorded.
        assertEquals(ResultCode.PAPER_OUT, finished { manager.printPackageAsync(packages(), it) })
        assertEquals(0, FiskalProStandIn.documents().size)

        // The copy call returns OK and adds the one recorded document.
        assertEquals(ResultCode.OK, finished { manager.printCopyOfLastDocumentAsync(it) })
        assertEquals(1, FiskalProStandIn.documents().size)
    }
}
