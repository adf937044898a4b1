package cz.callario.driver.model.data.premiseedit

import cz.callario.driver.datamodel.persisted.remote.Premise

/**
 * Contains state of in-edit premise
 * @param editing true when successfully initialized editing session
 * @param snapshot current in-edit Premise object
 * @param snapshotLoaded true when data loaded from database or newly initialized
 */
data class PremiseEditState(
        val editing: Boolean = false,
        val snapshot: Premise? = null,
        val snapshotLoaded: Boolean = false)
