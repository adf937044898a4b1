// Stand-in for the Zebra Link-OS SDK's BluetoothConnection (com.zebra.sdk.comm), a printer device
// SDK that is not served here. Only the members the app calls: new BluetoothConnection(address),
// getFriendlyName(), open(), isConnected(), write(bytes) and close(). No printer is reached: the
// bytes of every write are appended to the file <address>.bin in the folder named by the system
// property "zebra.printer.dir" (default target/zebra-printer, relative to the working directory).
package com.zebra.sdk.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BluetoothConnection {

    /** System property naming the folder that receives the printed bytes. */
    private static final String OUTPUT_DIR_PROPERTY = "zebra.printer.dir";
    private static final String DEFAULT_OUTPUT_DIR = "target/zebra-printer";

    private final String address;
    private OutputStream out;

    public BluetoothConnection(String address) {
        this.address = address;
    }

    /** The printer's address stands for its name, as there is no device to ask. */
    public String getFriendlyName() {
        return address;
    }

    /** The file the printed bytes go to. */
    private File getOutputFile() {
        String dir = System.getProperty(OUTPUT_DIR_PROPERTY, DEFAULT_OUTPUT_DIR);
        return new File(dir, address.replaceAll("[^A-Za-z0-9:._-]", "_") + ".bin");
    }

    /** Opens the connection; opening an open connection does nothing. */
    public synchronized void open() throws IOException {
        if (out != null) return;
        File file = getOutputFile();
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        out = new FileOutputStream(file, true);
    }

    public synchronized boolean isConnected() {
        return out != null;
    }

    /** Sends the bytes to the printer: appends them to the output file. */
    public synchronized void write(byte[] data) throws IOException {
        if (out == null) throw new IOException("The connection to " + address + " is not open");
        out.write(data);
        out.flush();
    }

    /** Closes the connection; closing a closed connection does nothing. */
    public synchronized void close() throws IOException {
        if (out == null) return;
        try {
            out.close();
        } finally {
            out = null;
        }
    }
}
