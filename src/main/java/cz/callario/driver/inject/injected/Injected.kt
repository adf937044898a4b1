/*
 * Gives subclasses lazy Kodein injection backed by the global dependency graph, which is resolved
 * only on first use.
 */
package cz.callario.driver.inject.injected

import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.lazy

import cz.callario.driver.globalDependencyGraph

abstract class Injected : LazyKodeinAware {

    override val kodein: LazyKodein
        get() = globalDependencyGraph().lazy

}
