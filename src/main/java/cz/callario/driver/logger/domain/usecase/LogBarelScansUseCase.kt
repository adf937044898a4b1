/*
 * Builds one text report from full and empty BarelScan lists and sends it to two loggers. The
 * dispatcher logger gets the report flattened to a single line and Sentry gets it with line
 * breaks. The dispatcher call runs first.
 */
package cz.callario.driver.logger.domain.usecase

import cz.callario.driver.core.domain.SuspendUseCase
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan
import cz.callario.driver.logger.data.DispecerLogger
import cz.callario.driver.logger.data.SentryLogger

class LogBarelScansUseCase(
    private val dispecerLogger: DispecerLogger,
    private val sentryLogger: SentryLogger
) : SuspendUseCase<LogBarelScansUseCase.Params, Unit>() {

    override suspend fun doWork(params: Params) {
        val fullBarelsLogMessage = mapForLog(params.fullBarels, "Plne barely:\n")
        val emptyBarelsLogMessage = mapForLog(params.emptyBarels, "Prazdne barely:\n")
        // For one full scan and no empty ones the text is "Plne barely:\n(...)\nPrazdne
        // barely:\n", because an empty list still keeps its prefix.
        val message = "$fullBarelsLogMessage\n$emptyBarelsLogMessage"

        // Every newline becomes " | ", including those ending each prefix, so the dispatcher text
        // is a single line.
        dispecerLogger.logBarelScans(message.replace("\n", " | "), params.runInTransaction)
        sentryLogger.logBarelScans(message)
    }

    private fun mapForLog(list: List<BarelScan?>, prefix: String): String {
        // Each scan becomes one bracketed entry, and the entries are joined by newlines after the
        // prefix.
        return list.joinToString(
            prefix = prefix,
            separator = "\n",
            transform = {
                val manualEdit = when (it?.isManualEdit) {
                    true -> "Ano"
                    false -> "Ne"
                    null -> "null"
                }
                "(${it?.qrCode} / Status: ${it?.status} / Rucne upraven: $manualEdit / Duvod: ${it?.description})"
            }
        )
    }

    data class Params(
        val fullBarels: List<BarelScan> = emptyList(),
        val emptyBarels: List<BarelScan> = emptyList(),
        val runInTransaction: Boolean = false
    )
}
