/*
 * Shows one premise edit subsection, chosen by an integer index in its intent, by placing the
 * matching fragment in its container.
 */
package cz.callario.driver.ui.premiseedit.subsection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseActivity
import cz.callario.driver.ui.premiseedit.subsection.cleanoil.CleanOilFragment
import cz.callario.driver.ui.premiseedit.subsection.contactperson.ContactPersonFragment
import cz.callario.driver.ui.premiseedit.subsection.dirtyoil.DirtyOilFragment
import cz.callario.driver.ui.premiseedit.subsection.location.LocationFragment
import cz.callario.driver.ui.premiseedit.subsection.openinghours.OpeningHoursFragment

/**
 * Hosts one subsection fragment of the premise edit; the fragment brings its own toolbar and
 * finishes this activity when done.
 */
class SubsectionActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SUBSECTION = "subsection"

        fun newIntent(context: Context, index: Int): Intent =
                Intent(context, SubsectionActivity::class.java).putExtra(EXTRA_SUBSECTION, index)
    }

    override val layoutResourceId: Int = R.layout.activity_premise_edit_subsection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // already there, and adding one again would stack a second copy.
        if (savedInstanceState == null) {
            // A missing extra falls back to 0, the location subsection.
            replaceViewWithFragment(R.id.vContainer, subsection(intent.getIntExtra(EXTRA_SUBSECTION, 0)))
        }
    }

    /**
     * Any index outside 0 to 5 throws, which makes onCreate fail.
     */
    private fun subsection(index: Int): Fragment = when (index) {
        0 -> LocationFragment()
        // Indices 1 and 2 share one fragment class, told apart by the contact type string it is
        // created with.
        1 -> ContactPersonFragment.create("sales")
        2 -> ContactPersonFragment.create("supply")
        3 -> OpeningHoursFragment()
        4 -> CleanOilFragment()
        5 -> DirtyOilFragment()
        else -> throw IllegalArgumentException("No subsection $index")
    }
}
