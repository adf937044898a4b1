/*
 * Base for synchronizers, each tagged with a SyncSourceType, that can start a sync from a trigger
 * and turn a trigger into a Sync.
 */
package cz.callario.driver.model.sync

import android.os.Bundle

import cz.callario.driver.model.sync.model.Sync
import cz.callario.driver.model.sync.trigger.Trigger

import io.reactivex.Completable
import io.reactivex.Single

abstract class ResourceSynchronizer
constructor(val sourceType: SyncSourceType) {

    abstract fun triggerSync(trigger: Trigger, extras: Bundle): Completable

    abstract fun processTrigger(trigger: Trigger): Single<Sync>

}
