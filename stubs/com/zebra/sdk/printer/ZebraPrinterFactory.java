// Stand-in for the Zebra Link-OS SDK's ZebraPrinterFactory (com.zebra.sdk.printer), a printer device
// SDK that is not served here. Only the member the app calls: getInstance(language, connection).
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.BluetoothConnection;

public final class ZebraPrinterFactory {

    private ZebraPrinterFactory() {
    }

    /** A printer speaking the given language over the connection, which must be given. */
    public static ZebraPrinter getInstance(PrinterLanguage language, BluetoothConnection connection) {
        if (language == null || connection == null) {
            throw new IllegalArgumentException("A printer needs a language and a connection");
        }
        return new ZebraPrinter() {
            @Override
            public BluetoothConnection getConnection() {
                return connection;
            }

            @Override
            public String toString() {
                return "ZebraPrinter(" + language + " on " + connection.getFriendlyName() + ")";
            }
        };
    }
}
