/*
 * Lists the buyout and sellout documents, each as cash or invoice, plus packages.
 */
package cz.callario.driver.model.features.fiskalpro.model

enum class DocumentType
{
	BUYOUT_CASH,
	BUYOUT_INVOICE,
	SELLOUT_CASH,
	SELLOUT_INVOICE,
	PACKAGES
}
