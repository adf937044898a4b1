/*
 * Outcome of a signature-creation call: Skip when nothing is sent, Success with a nullable
 * response wrapper, Error with a nullable exception.
 */
package cz.callario.driver.signatures.domain.model

import cz.callario.driver.model.net.model.dispecer_v1.DispecerDataWrapper
import cz.callario.driver.model.net.model.dispecer_v1.DispecerMessage

sealed class CreateSignatureResult {
    object Skip : CreateSignatureResult()
    class Success(val data: DispecerDataWrapper<DispecerMessage>?): CreateSignatureResult()
    class Error(val exception: Exception?): CreateSignatureResult()
}
