package cz.callario.driver.ui.premiseedit.subsection

import androidx.fragment.app.Fragment

/**
 * Opens subsection [index] of the premise being edited (0 address, 1 sales contact, 2 delivery
 * contact, 3 opening hours, 4 clean oil, 5 dirty oil) in its own [SubsectionActivity].
 */
fun Fragment.openSubsection(index: Int) {
    // requireContext throws when the fragment is not attached.
    startActivity(SubsectionActivity.newIntent(requireContext(), index))
}
