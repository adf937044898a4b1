package cz.callario.driver.model.printing.datamodel.printableobjects

/**
 * The signature images side by side on one line of the given height.
 */
class SignaturesImages(val height: Int, val images: List<Image>) : PrintableObject()
