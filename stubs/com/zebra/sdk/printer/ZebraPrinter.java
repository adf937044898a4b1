// Stand-in for the Zebra Link-OS SDK's ZebraPrinter (com.zebra.sdk.printer), a printer device SDK that
// is not served here. Only the member the app calls: getConnection().
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.BluetoothConnection;

public interface ZebraPrinter {

    /** The connection the printer was created on. */
    BluetoothConnection getConnection();
}
