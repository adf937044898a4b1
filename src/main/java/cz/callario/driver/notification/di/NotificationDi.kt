/*
 * Registers the notification repository and use case with Kodein; resolving the use case builds a
 * repository from the container's ApiService.
 */
package cz.callario.driver.notification.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import cz.callario.driver.notification.data.DispecerNotificationRepository
import cz.callario.driver.notification.domain.MarkNotificationAsReadUseCase

val newArchNotificationModule = Kodein.Module {
    // Provider bindings build a fresh object on every request.
    bind() from provider {
        DispecerNotificationRepository(instance())
    }

    bind() from provider {
        MarkNotificationAsReadUseCase(instance())
    }
}
