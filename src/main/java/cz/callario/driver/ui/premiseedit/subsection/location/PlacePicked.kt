/*
 * UI event that carries a Place from Google Play services' places API.
 */
package cz.callario.driver.ui.premiseedit.subsection.location

import com.google.android.gms.location.places.Place
import org.telnebex.view.model.UiEvent

internal data class PlacePicked(
    val place: Place
) : UiEvent
