// Part of the stand-in for the FiskalPro cash-register app (see FiskalProStandIn): the framing of its
// local TCP protocol, as FiskalProConnectionHelper writes and reads it.
// A request is STX (1), ADDR (1), the payload length as two big-endian bytes, the payload (CP1250
// text) and an LRC byte, the XOR of the payload bytes. A response is the payload length as two
// big-endian bytes, the payload and an LRC byte, the XOR of the payload bytes; the last payload byte
// is the result code.
package cz.callario.fiskalpro;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

final class FiskalProFrame {

    static final int STX = 1;
    static final Charset CP1250 = Charset.forName("windows-1250");

    private FiskalProFrame() {
    }

    /** A request that arrived whole but broken; the connection can go on after it when framed. */
    static final class BadFrameException extends IOException {
        final boolean framingLost;

        BadFrameException(String message, boolean framingLost) {
            super(message);
            this.framingLost = framingLost;
        }
    }

    /**
     * Reads one request and returns its payload as text, or null when the peer closed the connection
     * before a new request began.
     */
    static String readRequest(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        int stx = in.read();
        if (stx < 0) return null;
        if (stx != STX) throw new BadFrameException("Expected STX (1), got " + stx, true);
        try {
            in.readUnsignedByte(); // ADDR
            int length = in.readUnsignedShort();
            byte[] payload = new byte[length];
            in.readFully(payload);
            int lrc = in.readUnsignedByte();
            if (lrc != lrc(payload)) {
                throw new BadFrameException("Bad LRC " + lrc + ", expected " + lrc(payload), false);
            }
            return new String(payload, CP1250);
        } catch (EOFException e) {
            throw new BadFrameException("Request cut short", true);
        }
    }

    /** A response carrying only a result code. */
    static byte[] codeResponse(int code) {
        return response(new byte[]{(byte) code});
    }

    /** A response carrying text lines; a code, when given, follows the text on its own last line. */
    static byte[] textResponse(String text, Integer code) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] bytes = text.getBytes(CP1250);
        payload.write(bytes, 0, bytes.length);
        if (code != null) {
            payload.write('\n');
            payload.write(code);
        }
        return response(payload.toByteArray());
    }

    private static byte[] response(byte[] payload) {
        if (payload.length > 0xFFFF) throw new IllegalArgumentException("Payload too long: " + payload.length);
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) (payload.length >> 8);
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        frame[frame.length - 1] = (byte) lrc(payload);
        return frame;
    }

    private static int lrc(byte[] data) {
        int lrc = 0;
        for (byte b : data) lrc ^= b & 0xFF;
        return lrc;
    }
}
