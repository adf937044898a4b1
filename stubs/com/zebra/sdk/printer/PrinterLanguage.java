// Stand-in for the Zebra Link-OS SDK's PrinterLanguage (com.zebra.sdk.printer), a printer device SDK
// that is not served here. Only the language the app uses: CPCL.
package com.zebra.sdk.printer;

public enum PrinterLanguage {
    CPCL
}
