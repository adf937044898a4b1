/*
 * Splits a place's address on ", " and reads fields from the end: the second-to-last part's last
 * token is the postal code, the third-to-last part is the city, and everything before that is the
 * street. A field with too few parts is null, and a place with no address gives null.
 */
package cz.callario.driver.model.parsing

import com.google.android.gms.location.places.Place

import cz.callario.driver.model.parsing.model.DetailedAddress

class AddressParser {
    
    fun parseAddressFromPlace(place: Place): DetailedAddress? =
            place.address?.toString()?.split(", ")?.let { addressParts ->
                val postalCode = if (addressParts.size > 1)
                    addressParts[addressParts.size - 2].split(Regex(" ")).dropLastWhile { it.isEmpty() }.toTypedArray()
                        .let { if (it.size > 1) it[it.size - 1] else null }
                else null
                val city = if (addressParts.size > 2) addressParts[addressParts.size - 3] else null
        
                // E.g. "Ulice 5, Brno, Brno 60200, CZ" gives street "Ulice 5", city "Brno", postal
                // code "60200".
                val street = if (addressParts.size == 4) addressParts[0]
                else if (addressParts.size > 3) {
                    // Rejoins every part before the city, so "A, B, Brno, Brno 60200, CZ" gives
                    // "A, B".
                    var streetString = ""
                    for (index in 0..((addressParts.size - 4) - 1)) {
                        streetString += (if (index == 0) "" else ", ") + addressParts[index]
                    }
                    streetString += ", " + addressParts[addressParts.size - 4]
                    streetString
                }
                else null
                
                DetailedAddress(street, city, postalCode)
            }
}
