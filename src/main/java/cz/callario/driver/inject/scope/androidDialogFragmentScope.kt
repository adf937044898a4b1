/*
 * Keeps one Kodein ScopeRegistry for each DialogFragment, creating it on first lookup and holding
 * it in a WeakHashMap, so an entry can be dropped once its fragment is garbage-collected.
 */
package cz.callario.driver.inject.scope

import androidx.fragment.app.DialogFragment

import com.github.salomonbrys.kodein.android.AndroidScope
import com.github.salomonbrys.kodein.bindings.ScopeRegistry

import java.util.WeakHashMap

object androidDialogFragmentScope : AndroidScope<DialogFragment> {
    private val scopes = WeakHashMap<DialogFragment, ScopeRegistry>()

    override fun getRegistry(context: DialogFragment): ScopeRegistry {
        synchronized(scopes) {
            return scopes.getOrPut(context) { ScopeRegistry() }
        }
    }

    /**
     * Returns the registry that was removed, or null if none was ever created for that fragment.
     */
    override fun removeFromScope(context: DialogFragment): ScopeRegistry? {
        return scopes.remove(context)
    }
}
