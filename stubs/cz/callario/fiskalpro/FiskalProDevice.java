// Part of the stand-in for the FiskalPro cash-register app (see FiskalProStandIn): the register
// itself. It takes one request payload at a time, keeps the document being built, and answers with
// a response frame. Result codes are the register's: 1 paper out, 6 done, 3 impossible (unknown
// command or bad value), 4 communication error (broken frame), 12 command not allowed now (out of
// sequence), 37 eKasa blocked.
package cz.callario.fiskalpro;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

final class FiskalProDevice {

    static final int PAPER_OUT = 1;
    static final int OK = 6;
    static final int IMPOSSIBLE = 3;
    static final int COMMUNICATION_ERROR = 4;
    static final int NOT_ALLOWED = 12;
    static final int EKASA_BLOCKED = 37;

    private final Consumer<FiskalProDocument> printer;
    private final List<String> requests = new ArrayList<>();
    private final List<FiskalProDocument> documents = new ArrayList<>();

    private String pendingUid = "";
    private String integratorId = "";
    private FiskalProDocument open;
    private FiskalProDocument.Item item;
    private FiskalProDocument.Payment payment;
    private FiskalProDocument last;
    private int journalCounter;
    private int ekasaCounter;
    private final int fiscalDay = 1;
    /** The UID of the document that eKasa refused, while the register is blocked; null otherwise. */
    private String blockedUid;
    /** Set by paperOut(): the next print (a closed document or a copy) finds no paper. */
    private boolean paperOut;

    /** printer receives every document when it is printed. */
    FiskalProDevice(Consumer<FiskalProDocument> printer) {
        this.printer = printer;
    }

    synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    synchronized List<FiskalProDocument> documents() {
        return new ArrayList<>(documents);
    }

    synchronized void block() {
        if (blockedUid == null) blockedUid = String.format(Locale.ROOT, "VDP-%08d", journalCounter + 1);
    }

    synchronized void paperOut() {
        paperOut = true;
    }

    synchronized byte[] handle(String request) {
        requests.add(request);
        try {
            return answer(request);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // A value that is no number, or a command cut short
            return FiskalProFrame.codeResponse(IMPOSSIBLE);
        }
    }

    private byte[] answer(String request) {
        switch (request) {
            case "FTCLOSE":
                return code(close());
            case "FTDOCINFO":
                if (last == null) return code(IMPOSSIBLE);
                return FiskalProFrame.textResponse(String.join("\n",
                        String.valueOf(last.journalNumber), String.valueOf(fiscalDay), last.date,
                        last.ekasaNumber, last.okp, last.ekasaUid), OK);
            case "FTERRUID":
                // The UID of the refused document and 1 while blocked; the last UID and 0 otherwise.
                if (blockedUid != null) return FiskalProFrame.textResponse(blockedUid + "\n1", null);
                return FiskalProFrame.textResponse((last == null ? "" : last.uid) + "\n0", null);
            case "FDCOPY":
                return code(printCopy());
            default:
                break;
        }
        if (request.startsWith("FTUID")) {
            if (open != null) return code(NOT_ALLOWED);
            pendingUid = request.substring(5);
            return code(OK);
        }
        if (request.startsWith("FSIMPNR")) {
            if (open != null) return code(NOT_ALLOWED);
            integratorId = String.valueOf(Integer.parseInt(request.substring(7).trim()));
            return code(OK);
        }
        if (request.startsWith("FTOPEN")) {
            int type = Integer.parseInt(request.substring(6).trim());
            if (open != null) return code(NOT_ALLOWED);
            if (blockedUid != null && !blockedUid.equals(pendingUid)) return code(EKASA_BLOCKED);
            open = new FiskalProDocument(pendingUid, integratorId, type, false);
            pendingUid = "";
            return code(OK);
        }
        if (open == null) return code(isKnown(request) ? NOT_ALLOWED : IMPOSSIBLE);
        if (request.startsWith("FTHEAD")) {
            open.lines.add(request.substring(6));
            return code(OK);
        }
        if (request.startsWith("FTEXT")) {
            open.lines.add(request.substring(5));
            return code(OK);
        }
        if (request.startsWith("FITEMA")) {
            if (item != null) return code(NOT_ALLOWED);
            BigDecimal amount = new BigDecimal(request.substring(6).trim());
            item = new FiskalProDocument.Item();
            item.amount = amount;
            return code(OK);
        }
        if (request.startsWith("FITEM")) {
            if (item == null) return code(NOT_ALLOWED);
            String value = request.substring(6);
            switch (request.charAt(5)) {
                case 'T': item.text = value; break;
                case 'Q': item.quantity = new BigDecimal(value.trim()); break;
                case 'U': item.unit = value; break;
                case 'H': item.kind = value; break;
                case 'O': item.reference = value; break;
                case 'V':
                    item.vatIndex = Integer.parseInt(value.trim());
                    open.items.add(item);
                    item = null;
                    break;
                default: return code(IMPOSSIBLE);
            }
            return code(OK);
        }
        if (request.startsWith("FTOTA")) {
            if (item != null) return code(NOT_ALLOWED);
            open.total = new BigDecimal(request.substring(5).trim());
            return code(OK);
        }
        if (request.startsWith("FPAY")) {
            if (open.total == null) return code(NOT_ALLOWED);
            if (payment == null) payment = new FiskalProDocument.Payment();
            String value = request.length() > 5 ? request.substring(5) : "";
            switch (request.length() > 4 ? request.charAt(4) : ' ') {
                case 'R': payment.name = value; break;
                case 'I': payment.index = Integer.parseInt(value.trim()); break;
                case 'A':
                    payment.amount = new BigDecimal(value.trim());
                    open.payments.add(payment);
                    payment = null;
                    break;
                default: return code(IMPOSSIBLE);
            }
            return code(OK);
        }
        return code(IMPOSSIBLE);
    }

    private static boolean isKnown(String request) {
        for (String prefix : new String[]{"FTHEAD", "FTEXT", "FITEM", "FTOTA", "FPAY"}) {
            if (request.startsWith(prefix)) return true;
        }
        return false;
    }

    private int close() {
        if (open == null || item != null || payment != null) return NOT_ALLOWED;
        FiskalProDocument document = open;
        open = null;
        document.journalNumber = ++journalCounter;
        document.date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT).format(new Date());
        String digest = sha1Hex(document.toString());
        document.okp = String.join("-", digest.substring(0, 8), digest.substring(8, 16),
                digest.substring(16, 24), digest.substring(24, 32), digest.substring(32, 40));
        if (!document.items.isEmpty()) {
            document.ekasaNumber = String.valueOf(++ekasaCounter);
            document.ekasaUid = "O-" + sha1Hex(digest + document.journalNumber).substring(0, 32).toUpperCase(Locale.ROOT);
        }
        // A document sent under the refused document's UID with a referring item unblocks the register.
        if (blockedUid != null && blockedUid.equals(document.uid)) {
            for (FiskalProDocument.Item i : document.items) {
                if (!i.reference.isEmpty()) {
                    blockedUid = null;
                    break;
                }
            }
        }
        if (paperOut) {
            // Registered with eKasa, but not printed: a copy can be printed once there is paper
            paperOut = false;
            last = document;
            return PAPER_OUT;
        }
        print(document);
        return OK;
    }

    private int printCopy() {
        if (open != null) return NOT_ALLOWED;
        if (last == null) return IMPOSSIBLE;
        if (paperOut) {
            paperOut = false;
            return PAPER_OUT;
        }
        FiskalProDocument copy = new FiskalProDocument(last.uid, last.integratorId, last.type, true);
        copy.lines.addAll(last.lines);
        copy.items.addAll(last.items);
        copy.payments.addAll(last.payments);
        copy.total = last.total;
        copy.journalNumber = last.journalNumber;
        copy.date = last.date;
        copy.ekasaNumber = last.ekasaNumber;
        copy.okp = last.okp;
        copy.ekasaUid = last.ekasaUid;
        documents.add(copy);
        printer.accept(copy);
        return OK;
    }

    private void print(FiskalProDocument document) {
        documents.add(document);
        last = document;
        printer.accept(document);
    }

    private static byte[] code(int code) {
        return FiskalProFrame.codeResponse(code);
    }

    private static String sha1Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(String.format(Locale.ROOT, "%02x", b & 0xFF));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
