/*
 * Result states: OK, paper, command, communication or eKasa-blocked failures, and UNKNOWN.
 */
package cz.callario.driver.model.features.fiskalpro.model

enum class ResultCode
{
	PAPER_OUT,
	PAPER_ERROR,
	COMMAND_NOT_ALLOWED,
	COMMUNICATION_ERROR,
	EKASA_IS_BLOCKED,
	OK,
	UNKNOWN
}
