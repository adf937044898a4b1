package cz.callario.driver

import android.app.Application
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware

/** The views' injectors extend the application's graph; ApplicationImpl is not built yet. */
class KodeinTestApplication : Application(), KodeinAware {
    /**
     * An empty graph; the views' injectors add their own bindings on top of it.
     */
    override val kodein = Kodein {}
}
