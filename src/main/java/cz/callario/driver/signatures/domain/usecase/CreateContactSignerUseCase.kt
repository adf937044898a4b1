/*
 * Splits a full name after its first space-separated word and sends first name, remainder and
 * premise id to the remote repository on the IO dispatcher, mapping its Result to
 * CreateSignatureResult.
 */
package cz.callario.driver.signatures.domain.usecase

import cz.callario.driver.core.domain.Result
import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.signatures.data.RemoteRepository
import cz.callario.driver.signatures.domain.model.CreateSignatureResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateContactSignerUseCase(
    private val remoteRepository: RemoteRepository
) : SuspendUseCase<CreateContactSignerUseCase.Params, CreateSignatureResult>() {

    override suspend fun doWork(params: Params): CreateSignatureResult {
        return withContext(Dispatchers.IO) {
            // An empty name returns Skip with no network request; a name of only spaces is not
            // empty and still goes through.
            if(params.fullName.isEmpty()) return@withContext CreateSignatureResult.Skip
            
            val splitName =  params.fullName.split(" ")
            val firstName = splitName.firstOrNull()
            var lastName: String? = null

            try {
                // Everything after the first word becomes the last name: "Jan van Dam" gives "Jan"
                // and "van Dam", and a single word gives an empty string, not null.
                lastName = splitName.drop(1).joinToString(" ")
            } catch (t: Exception) {
                t.printStackTrace()
            }

            val response = remoteRepository.createContactSigner(firstName, lastName, params.premiseId)
            when(response){
                is Result.Success -> CreateSignatureResult.Success(response.data)
                is Result.Error -> CreateSignatureResult.Error(response.exception)
            }
        }
    }

    data class Params(
        val fullName: String,
        val premiseId: String
    )
}
