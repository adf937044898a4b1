/*
 * Opens a TCP connection to a local service on port 6090, wraps text commands in a length-prefixed
 * frame with an XOR checksum, writes each frame and validates the single reply read back. The
 * socket and its two streams are shared instance state: connect() fills them, and disconnect()
 * closes them and resets them to null. sendData() returns NOT_CONNECTED until connect() has
 * succeeded. sendDataAndCheckResponseCode() builds on sendData() to pull a status byte out of a
 * validated reply. The static helpers convert text and dump bytes for debugging.
 */
package cz.callario.driver.model.features.fiskalpro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Arrays;

public class FiskalProConnectionHelper {

    private static final String DEFAULT_ADDRESS = "127.0.0.1";
    private static final int DEFAULT_PORT = 6090;
    /**
     * Used both as the connect timeout and as the read timeout set by setSoTimeout, so a reply
     * slower than 60 s makes the read throw, and sendData() reports that as IO_EXCEPTION.
     */
    private static final int SOCKET_TIMEOUT = 60000;

    private Socket socket = null;
    private DataOutputStream outStream = null;
    private DataInputStream inStream = null;

    public boolean connect() {
        try {
            socket = new Socket();
            socket.setSoTimeout(SOCKET_TIMEOUT);
            // Disabling Nagle's algorithm sends each small command frame at once instead of
            // holding it for coalescing.
            socket.setTcpNoDelay(true);
            // Relative weights for connection time, latency and bandwidth, with latency ranked
            // highest.
            socket.setPerformancePreferences(2,3,1);
            socket.connect(new InetSocketAddress(DEFAULT_ADDRESS, DEFAULT_PORT), SOCKET_TIMEOUT);
            FiskalProPrintManager.logDebug("FiskalProConnectionHelper.connect() connect OK");
            outStream = new DataOutputStream(socket.getOutputStream());
            inStream = new DataInputStream(socket.getInputStream());
            FiskalProPrintManager.logDebug("FiskalProConnectionHelper.connect() stream OK");

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FiskalProPrintManager.logDebug("FiskalProConnectionHelper.connect() error: " + e.getMessage());
            // Any failure, including a partial setup, closes whatever was opened so isConnected()
            // reports false.
            disconnect();
            return false;
        }
    }

    /**
     * Each close sits in its own try, so a failure on one stream still lets the rest close. The
     * fields are nulled last so connect() can be called again on the same instance.
     */
    public void disconnect() {
        try {
            if (outStream != null) {
                outStream.close();
            }
            FiskalProPrintManager.logDebug("FiskalProConnectionHelper.disconnect() outStream.close() OK");

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (inStream != null) {
                inStream.close();
            }
            FiskalProPrintManager.logDebug("FiskalProConnectionHelper.disconnect() inStream.close() OK");

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (socket != null) {
                socket.close();
            }
            FiskalProPrintManager.logDebug("FiskalProConnectionHelper.disconnect() socket.close() OK");

        } catch (Exception e) {
            e.printStackTrace();
        }

        outStream = null;
        inStream = null;
        socket = null;
    }

    public boolean isConnected() {
        // Only disconnect() or a failed connect() makes this false, because they null the fields;
        // a peer closing its end is not seen here.
        return socket != null && socket.isConnected() && outStream != null;
    }

    /**
     * On success the returned Result carries the device's status byte as its code, to be compared
     * with Result constants such as OK (6). Transport, length or LRC failures pass through
     * unchanged.
     */
    public Result sendDataAndCheckResponseCode(String data) {
        Result r = sendData(data);
        Result result;

        if (!r.isOk()) {
            result = r;

        } else {
            if (r.isOk()) {
                byte[] pRecvData = (byte[]) r.getData();

                // The status byte sits just before the trailing LRC. For a 7-byte reply it is byte
                // 5. The length check in sendData() guarantees at least 4 bytes, so this index is
                // valid.
                int recvCode = pRecvData[pRecvData.length - 2] & 0xFF;
                result = new Result(recvCode, "Data read successfully. Check the result code.");

            } else {
                result = r;
            }
        }
        return result;
    }

    public Result sendData(String data) {

        if (!isConnected()) {
            return new Result(Result.NOT_CONNECTED, "Not connected");
        }
        // Frames the command in CP1250, which keeps Czech diacritics as single bytes.
        byte[] dataForSending = getDataForSendingCP1250(data);

        Result result;

        try {
            outStream.write(dataForSending, 0, dataForSending.length);

        } catch (IOException e) {
            e.printStackTrace();
            FiskalProPrintManager.logDebug("FiskalProConnectionHelper.sendData() Write error: " + e.getMessage());

            result = new Result(Result.IO_EXCEPTION, e.getMessage());
            return result;
        }

        // Only what one read() returns is used. A reply split across several reads arrives partly
        // and then fails the length check.
        byte buff[] = new byte[2048];
        int bytesRead;

        try {
            bytesRead = inStream.read(buff);

        } catch (IOException e) {
            FiskalProPrintManager.logDebug("FiskalProConnectionHelper.sendData() Read error: " + e.getMessage());
            e.printStackTrace();
            result = new Result(Result.IO_EXCEPTION, e.getMessage());
            return result;
        }

        // A read of -1 at end of stream gives an empty copy, which fails the length check.
        byte recvData[] = Arrays.copyOfRange(buff, 0, Math.max(bytesRead, 0));

        result = checkReadDataLenAndLRC(recvData, recvData.length);

        if (result.isOk()) {
            result = new Result(Result.OK, "Read OK", recvData);
        }

        return result;
    }


    /**
     * The reply layout is two big-endian length bytes, a payload of that many bytes, then one LRC
     * byte. For example, a 7-byte reply starting 0,4 passes the length check because 0*256+4 =
     * 7-3. It then needs the XOR of bytes 2 to 5 to equal byte 6.
     */
    private Result checkReadDataLenAndLRC(byte[] recvData, int sizeRecvData) {
        // At least two length bytes, one payload byte and the LRC are required.
        if (sizeRecvData < 4) {
            return new Result(Result.BAD_DATA_LENGTH, "Bad response data length");
        }

        int iContDataLen = recvData[0] & 0xFF;
        int iDataLen = iContDataLen * 256;
        iDataLen += recvData[1] & 0xFF;

        int iCheckMessageLen = sizeRecvData - 3; // STX, LEN, LEN, ... , LRC

        if (iDataLen != iCheckMessageLen) {
            return new Result(Result.BAD_DATA_LENGTH, "Bad response data length");
        }

        int lrc = LRC(recvData, 2, iCheckMessageLen) & 0xFF;

        if (lrc != (recvData[sizeRecvData - 1] & 0xFF)) { // STX, LEN, LEN, ... , LRC
            return new Result(Result.BAD_LRC, "Bad response LRC");
        }

        return new Result(Result.OK, "Response length and LRC OK");
    }

    /**
     * NFD splits each accented letter into a base letter plus combining marks, and the regex then
     * drops the marks, so "č" becomes "c".
     */
    public static String removeDiacritic(String txt) {
        return Normalizer.normalize(txt, Normalizer.Form.NFD)
                .replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    /**
     * Frame layout: STX=1, ADDR=1, high and low length bytes, payload, then the LRC over the
     * payload only. Diacritics are stripped and each char is cast to a byte, keeping its low 8
     * bits. For example, "AB" gives 1,1,0,2,0x41,0x42,0x03. The two length bytes hold up to 65535.
     */
    private static byte[] getDataForSending(String txt) {
        String headerRemoveDiacritic = removeDiacritic(txt);
        String cmd = headerRemoveDiacritic.trim();

        int txtLen = cmd.length();
        int txtLenHi = txtLen / 256;
        int txtLenLow = txtLen % 256;

        byte[] txtOut = new byte[txtLen + 5];
        txtOut[0] = 1; //STX
        txtOut[1] = 1; //ADDR
        txtOut[2] = (byte) txtLenHi; //CONT_LEN
        txtOut[3] = (byte) txtLenLow; //LEN
        int i;
        char cmdArr[] = cmd.toCharArray();

        for (i = 0; i < cmdArr.length; i++) {
            txtOut[i + 4] = (byte) cmdArr[i];
        }
        txtOut[txtOut.length - 1] = LRC(txtOut, 4, txtLen);//LRC
        return txtOut;
    }

    /**
     * Same frame as getDataForSending(), but the length counts UTF-8 bytes, so "č" adds 2 to it.
     */
    private static byte[] getDataForSendingUTF8(String txt) {

        byte txtUTF[] = txt.getBytes(StandardCharsets.UTF_8);

        int txtUTFLen = txtUTF.length;
        int txtLenHi = txtUTFLen / 256;
        int txtLenLow = txtUTFLen % 256;

        byte[] txtOut = new byte[txtUTFLen + 5];
        txtOut[0] = 1; //STX
        txtOut[1] = 1; //ADDR
        txtOut[2] = (byte) txtLenHi; //CONT_LEN
        txtOut[3] = (byte) txtLenLow; //LEN
        int i;

        for (i = 0; i < txtUTFLen; i++) {
            txtOut[i + 4] = txtUTF[i];
        }
        txtOut[txtOut.length - 1] = LRC(txtOut, 4, txtUTFLen);//LRC
        return txtOut;
    }

    /**
     * Same frame built from CP1250 bytes. If that charset is unavailable, it falls back to the
     * diacritic-stripping ASCII framing.
     */
    private static byte[] getDataForSendingCP1250(String txt) {

        byte[] txtCP1250;

        try {
            txtCP1250 = txt.getBytes("CP1250");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            FiskalProPrintManager.logDebug("getDataForSendingCP1250." +
                    "Error, " + txt);

            return getDataForSending(txt);
        }

        int txtUTFLen = txtCP1250.length;
        int txtLenHi = txtUTFLen / 256;
        int txtLenLow = txtUTFLen % 256;

        byte[] txtOut = new byte[txtUTFLen + 5];
        txtOut[0] = 1; //STX
        txtOut[1] = 1; //ADDR
        txtOut[2] = (byte) txtLenHi; //CONT_LEN
        txtOut[3] = (byte) txtLenLow; //LEN
        int i;

        for (i = 0; i < txtUTFLen; i++) {
            txtOut[i + 4] = txtCP1250[i];
        }
        txtOut[txtOut.length - 1] = LRC(txtOut, 4, txtUTFLen);//LRC
        return txtOut;
    }

    /**
     * XORs len bytes starting at offset. An empty range yields 0.
     */
    private static byte LRC(byte[] data, int offset, int len) {

        int stop = offset + len;
        byte lrc = 0;

        for (int i = offset; i < stop; i++) {
            lrc = (byte) (lrc ^ data[i]);
        }
        return lrc;
    }

    /**
     * Writes one line per byte as "index: unsigned value". For indices from start to stop
     * inclusive, the byte is also shown as a character.
     */
    public static String byteArrToString(byte[] data, int datalen, int start, int stop) {

        StringBuffer sb = new StringBuffer(512);
        int i;

        for (i = 0; i < datalen; i++) {

            String lastStr = "";

            if (i >= start && i <= stop) {
                lastStr = " " + (char) data[i];
            }

            sb.append((i + ": " + (data[i] & 0xFF) + lastStr + "\n"));
        }

        return sb.toString();
    }

    /**
     * Drops the two leading length bytes and the trailing LRC byte, then decodes the rest with the
     * platform default charset. The response needs at least 3 bytes, or copyOfRange throws.
     */
    public static String getDataString(byte[] response) {
        byte copy[] = Arrays.copyOfRange(response, 2, response.length - 1);

        return new String(copy);
    }

    /**
     * Replaces every ASCII space with U+00A0.
     */
    public static String convertToNonBreakingSpace(String text) {
        return text.replaceAll(" ", "\u00A0");
    }
}
