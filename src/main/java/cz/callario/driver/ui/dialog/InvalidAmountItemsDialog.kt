/*
 * Offers a fixed choice between an amount rounded down and one rounded up to whole multiples of a
 * bulk size, and hands the chosen value back to the caller. create stores both numbers in the
 * fragment arguments. onCreateDialog reads them through getClosestAmounts and labels the two
 * buttons with the results. Each button returns its value under AMOUNT_VALUE through
 * dismissWithResult, with a result code that tells which way the amount was rounded.
 */
package cz.callario.driver.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import cz.callario.driver.R
import cz.callario.driver.ui.base.common.BaseDialogFragment
import java.math.BigDecimal

class InvalidAmountItemsDialog : BaseDialogFragment() {

    companion object {
        const val ORIGINAL_AMOUNT = "original_amount"
        const val BULK_SIZE = "bulk_size"
        const val AMOUNT_VALUE = "amount_value"

        /**
         * Both numbers are stored as serializable arguments, so they are still there when the
         * fragment is re-created; getClosestAmounts reads them back.
         */
        fun create(amount: BigDecimal, bulkSize: BigDecimal): InvalidAmountItemsDialog {
            val dialog = InvalidAmountItemsDialog()
            val bundle = Bundle().apply {
                putSerializable(ORIGINAL_AMOUNT, amount)
                putSerializable(BULK_SIZE, bulkSize)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val main = getClosestAmounts()
        val dialog = AlertDialog.Builder(context)
                .setTitle(R.string.dialog_invalid_amount_title)
                .setMessage(R.string.dialog_invalid_amount_msg)
                .setPositiveButton(main.second.toPlainString()) { _: DialogInterface, _: Int ->
                    val bundle = Bundle().apply {
                        // The upper multiple goes back with result code 1; for 7 in bulks of 3
                        // this button reads 9.
                        putSerializable(AMOUNT_VALUE, main.second)
                    }
                    dismissWithResult(1, bundle)
                }
                .setNegativeButton(main.first.toPlainString()) { _: DialogInterface, _: Int ->
                    val bundle = Bundle().apply {
                        // The lower multiple goes back with result code -1; for 7 in bulks of 3
                        // this button reads 6.
                        putSerializable(AMOUNT_VALUE, main.first)
                    }
                    dismissWithResult(-1, bundle)
                }
                .create()
        // Back presses and outside taps do not dismiss the dialog, so it closes only through one
        // of the two buttons.
        setCancelable(false)
        return dialog
    }

    // Returns the amount rounded down and up to whole multiples of the bulk size.
    private fun getClosestAmounts(): Pair<BigDecimal, BigDecimal> {
        // A missing argument reaches the cast as null and throws, because the target type
        // BigDecimal is non-null.
        val original: BigDecimal = arguments?.getSerializable(ORIGINAL_AMOUNT) as BigDecimal
        val bulk: BigDecimal = arguments?.getSerializable(BULK_SIZE) as BigDecimal

        // The quotient is rounded down and up to whole numbers, so 7 / 3 gives the pair (6, 9) and
        // 5.999 / 3 the pair (3, 6); a whole quotient gives an equal pair. A bulk of zero throws
        // ArithmeticException.
        val lower = original.divide(bulk, 0, BigDecimal.ROUND_DOWN).multiply(bulk)
        val upper = original.divide(bulk, 0, BigDecimal.ROUND_UP).multiply(bulk)
        return Pair(lower, upper)
    }
}
