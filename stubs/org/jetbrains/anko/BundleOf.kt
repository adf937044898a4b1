// Stand-in for Anko's bundleOf (org.jetbrains.anko.bundleOf; Anko is not served here). It hands on to
// androidx core-ktx's androidx.core.os.bundleOf, which the build has on its class path.
package org.jetbrains.anko

import android.os.Bundle

fun bundleOf(vararg params: Pair<String, Any?>): Bundle = androidx.core.os.bundleOf(*params)
