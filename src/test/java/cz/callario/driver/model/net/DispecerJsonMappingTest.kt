/*
 * Parses a cartage JSON with the mapper LoganSquare finds for DispecerCartage: snake_case keys
 * fill the matching fields, an explicit null stays null, the nested stopovers become a list in
 * order, and an unknown nested object is skipped without error. It also checks that the app name
 * resource resolves under Robolectric.
 */
package cz.callario.driver.model.net

import com.bluelinelabs.logansquare.LoganSquare
import cz.callario.driver.R
import cz.callario.driver.model.net.model.dispecer_v1.DispecerCartage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DispecerJsonMappingTest {

    @Test
    fun cartageIsParsedThroughItsCheckedInMapper() {
        val json = """{"id": 7, "route": "R1", "route_id": 3, "date": "2026-12-14", "deleted": null,
            "stopovers": [{"premise_id": 11, "order": 1}, {"premise_id": 12, "order": 2}], "unknown": {"a": [1, 2]}}"""

        val cartage = LoganSquare.parse(json, DispecerCartage::class.java)

        assertEquals(7L, cartage.id)
        assertEquals(3L, cartage.routeId)
        assertNull(cartage.deleted)
        assertEquals(listOf(11L, 12L), cartage.stopovers!!.map { it.premiseId })
        assertEquals("Driver", RuntimeEnvironment.getApplication().getString(R.string.app_name))
    }
}
