package cz.callario.driver.ui.premiseedit

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Premise editing (its own issue); here only the entry the stop screens open.
 */
class PremiseEditActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_PREMISE_KEY = "premise_key"

        fun editPremiseForm(context: Context, premiseKey: Long): Intent =
                Intent(context, PremiseEditActivity::class.java).putExtra(EXTRA_PREMISE_KEY, premiseKey)
    }
}
