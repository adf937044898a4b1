/*
 * Lists three printer fonts with their file id, width, line height and vertical shift; fromId maps
 * an id back to its entry and returns NORMAL for any id it does not match.
 */
package cz.callario.driver.model.printing

enum class ZebraFont(val id: String, val ftWidth: Int, val lnHeight: Int, val verticalShift: Int) {
    NORMAL("LM10pt.cpf", 14, 24, 5),
    HEADLINE("LM10Bpt.cpf", 15, 24, 5),
    BIG("LM12Bpt.cpf", 19, 42, 5);

    companion object {
        fun fromId(id: String): ZebraFont {
            return when (id) {
                "LM10Bpt.cpf" -> HEADLINE
                "LM12Bpt.cpf" -> BIG
                else -> NORMAL
            }
        }
    }
}
