package cz.callario.driver.model.printing.datamodel

/**
 * Printer families the app can print on; a Bluetooth device is told by its name.
 */
enum class PrinterType {
    ZEBRA;

    companion object {
        // Zebra mobile printers name themselves by their model (e.g. "ZQ520", "QLn320", "iMZ220").
        private val ZEBRA_MODELS = listOf("ZEBRA", "ZQ", "QLN", "IMZ", "MZ", "ZR")

        // Two-inch (384 dots) models; the others print three inches (576 dots).
        private val SMALL_MODELS = listOf("IMZ220", "MZ220", "QLN220", "ZQ110", "ZQ220", "ZQ310")

        /**
         * Case-insensitive substring match: any name containing one of these, e.g. "iMZ220"
         * through "MZ", is a Zebra. A null name gives null.
         */
        fun getPrinterTypeByName(name: String?): PrinterType? {
            val upperName = name?.uppercase() ?: return null
            return if (ZEBRA_MODELS.any { upperName.contains(it) }) ZEBRA else null
        }

        /**
         * Also a substring match; a null or unlisted name counts as a three-inch printer.
         */
        fun isSmallPrinter(name: String?): Boolean {
            val upperName = name?.uppercase() ?: return false
            return SMALL_MODELS.any { upperName.contains(it) }
        }
    }
}
