// Stand-in for the FiskalPro cash-register app, the device app that listens on 127.0.0.1:6090 and
// that FiskalProConnectionHelper and FiskalProPrintManager talk to over TCP. It is a plain server on
// the loopback address: it parses each request frame (FiskalProFrame), lets the register
// (FiskalProDevice) act on it, answers with a result code in the framing the helper reads, and records
// every request and every document it was asked to print.
//
//   FiskalProStandIn.start()  starts it (port: system property "fiskalpro.port", default 6090;
//                             0 picks a free port) and returns the port; a running one stays as it is.
//   FiskalProStandIn.stop()   stops it and closes its connections.
// What was printed: documents() and requests() in memory, and each printed document appended as text
// to documents.txt in the folder named by the system property "fiskalpro.dir" (default
// target/fiskalpro, relative to the working directory). block() makes the register refuse new
// documents as if eKasa were blocked, until the app sends the unlocking document; paperOut() makes it
// answer the next print with the paper-out code 1.
package cz.callario.fiskalpro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FiskalProStandIn {

    private static final String PORT_PROPERTY = "fiskalpro.port";
    private static final int DEFAULT_PORT = 6090;
    private static final String DIR_PROPERTY = "fiskalpro.dir";
    private static final String DEFAULT_DIR = "target/fiskalpro";

    private static FiskalProStandIn running;

    private final ServerSocket server;
    private final FiskalProDevice device = new FiskalProDevice(FiskalProStandIn::record);
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Thread acceptor;

    private FiskalProStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = new Thread(this::acceptLoop, "fiskalpro-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the stand-in with a fresh register, unless it runs already; returns its port. */
    public static synchronized int start() throws IOException {
        if (running == null) {
            running = new FiskalProStandIn(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
        }
        return running.server.getLocalPort();
    }

    /** Stops the stand-in, if it runs, and closes every open connection. */
    public static synchronized void stop() {
        if (running == null) return;
        FiskalProStandIn stopping = running;
        running = null;
        try {
            stopping.server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket client : stopping.clients) closeQuietly(client);
        try {
            stopping.acceptor.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Every request payload the running register got, in order; empty when it is stopped. */
    public static synchronized List<String> requests() {
        return running == null ? Collections.emptyList() : running.device.requests();
    }

    /** Every document the running register printed (copies included), in order. */
    public static synchronized List<FiskalProDocument> documents() {
        return running == null ? Collections.emptyList() : running.device.documents();
    }

    /** Makes the running register refuse new documents (code 37) until the app unlocks it. */
    public static synchronized void block() {
        if (running == null) throw new IllegalStateException("The FiskalPro stand-in is not running");
        running.device.block();
    }

    /** Makes the running register answer the next print (document or copy) with paper out (code 1). */
    public static synchronized void paperOut() {
        if (running == null) throw new IllegalStateException("The FiskalPro stand-in is not running");
        running.device.paperOut();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread worker = new Thread(() -> serve(client), "fiskalpro-stand-in-client");
                worker.setDaemon(true);
                worker.start();
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                System.err.println("FiskalPro stand-in: accept failed: " + e);
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            socket.setTcpNoDelay(true);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] response;
                boolean framingLost = false;
                try {
                    String request = FiskalProFrame.readRequest(in);
                    if (request == null) return;
                    response = device.handle(request);
                } catch (FiskalProFrame.BadFrameException e) {
                    response = FiskalProFrame.codeResponse(FiskalProDevice.COMMUNICATION_ERROR);
                    framingLost = e.framingLost;
                }
                out.write(response);
                out.flush();
                if (framingLost) return;
            }
        } catch (IOException e) {
            // the app closed the connection or the stand-in stopped
        } finally {
            clients.remove(client);
        }
    }

    private static void record(FiskalProDocument document) {
        File file = new File(System.getProperty(DIR_PROPERTY, DEFAULT_DIR), "documents.txt");
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(document.toString());
        } catch (IOException e) {
            System.err.println("FiskalPro stand-in: cannot write " + file + ": " + e);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
