/*
 * Empty UI state type for the sync screen, holding no data.
 */
package cz.callario.driver.ui.sync

class SyncUiModel
