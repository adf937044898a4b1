/*
 * Uploads one photo file for a premise through the API and returns the parsed reply.
 */
package cz.callario.driver.photo.data

import cz.callario.driver.model.net.ApiService
import cz.callario.driver.model.net.model.dispecer_v1.DispecerPhotoResponseWrapper
import java.io.File

class DispecerApiRepository(private val apiService: ApiService) {

    /**
     * Blocks the caller until the upload finishes.
     */
    fun sendPremisePhoto(premiseId: Long, file: File): DispecerPhotoResponseWrapper = apiService
        .uploadPremisePhoto(file, premiseId)
        .blockingGet()

}
