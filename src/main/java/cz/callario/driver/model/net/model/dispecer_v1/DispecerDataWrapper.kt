/*
 * Holds a status code, a list of T items and a total count, with -1 left in status or total when
 * the JSON leaves them out.
 */
package cz.callario.driver.model.net.model.dispecer_v1

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

@JsonObject
open class DispecerDataWrapper<T> {

    @JsonField
    var status: Int = -1L.toInt()
    @JsonField
    lateinit var data: List<T>
    @JsonField
    var total: Long = -1L

}
