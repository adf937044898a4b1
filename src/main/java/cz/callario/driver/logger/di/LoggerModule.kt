/*
 * Registers the logging components in a Kodein dependency-injection module. The two loggers are
 * bound as singletons, while every use case and ActionsLogger is bound as a provider. Each
 * constructor argument is filled by `instance()`, which Kodein resolves by the expected parameter
 * type from the container that includes this module.
 */
package cz.callario.driver.logger.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton

import cz.callario.driver.logger.data.DispecerLogger
import cz.callario.driver.logger.data.SentryLogger
import cz.callario.driver.logger.domain.usecase.LogActionUseCase
import cz.callario.driver.logger.domain.usecase.LogBarelScansUseCase
import cz.callario.driver.logger.domain.usecase.LogDailyPickupChangedUseCase
import cz.callario.driver.logger.domain.usecase.LogInfoUseCase
import cz.callario.driver.logger.domain.usecase.LogPremiseSyncEventUseCase
import cz.callario.driver.logger.domain.usecase.LogPrintEventUseCase
import cz.callario.driver.logger.domain.usecase.LogStopoverClickUseCase
import cz.callario.driver.logger.domain.usecase.LogUIScreenUseCase
import cz.callario.driver.logger.domain.usecase.LogWarningUseCase
import cz.callario.driver.logger.domain.usecase.SubmitLogToSentryUseCase
import cz.callario.driver.logger.system.ActionsLogger

/**
 * With silent override disabled, binding any of these types again elsewhere without an explicit
 * override makes the Kodein container fail when it is built.
 */
val newArchLoggerModule = Kodein.Module(allowSilentOverride = false) {
    // A singleton is created on first request and then shared by every use case that depends on
    // this logger.
    bind<DispecerLogger>() with singleton {
        DispecerLogger(this.instance(), this.instance())
    }
    bind<SentryLogger>() with singleton {
        SentryLogger(this.instance())
    }
    // A provider builds a new use case on every retrieval, so these instances hold no shared state
    // between callers.
    bind<LogActionUseCase>() with provider { LogActionUseCase(instance()) }
    bind<LogStopoverClickUseCase>() with provider { LogStopoverClickUseCase(instance()) }
    bind<LogUIScreenUseCase>() with provider { LogUIScreenUseCase(instance()) }
    bind<LogDailyPickupChangedUseCase>() with provider { LogDailyPickupChangedUseCase(instance()) }
    bind<LogPremiseSyncEventUseCase>() with provider { LogPremiseSyncEventUseCase(instance(), instance()) }
    bind<LogBarelScansUseCase>() with provider { LogBarelScansUseCase(instance(), instance()) }
    bind<LogWarningUseCase>() with provider { LogWarningUseCase(instance(), instance()) }
    bind<LogPrintEventUseCase>() with provider { LogPrintEventUseCase(instance()) }
    bind<LogInfoUseCase>() with provider { LogInfoUseCase(instance()) }
    bind<SubmitLogToSentryUseCase>() with provider { SubmitLogToSentryUseCase(instance(), instance()) }
    // ActionsLogger is also a provider, so each injection point receives its own instance.
    bind<ActionsLogger>() with provider { ActionsLogger(instance()) }
}
