// Part of the stand-in for the FiskalPro cash-register app (see FiskalProStandIn): one document the
// app asked it to print, as the requests built it (FTUID, FSIMPNR, FTOPEN, FTHEAD/FTEXT lines, FITEM*
// items, FTOTA, FPAY* payments, FTCLOSE), with the numbers the register gave it on closing.
package cz.callario.fiskalpro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FiskalProDocument {

    /** One item: FITEMA amount, then FITEMT/FITEMQ/FITEMU/FITEMH/FITEMO, closed by FITEMV. */
    public static final class Item {
        BigDecimal amount;
        String text = "";
        BigDecimal quantity;
        String unit = "";
        String kind = "";
        String reference = "";
        int vatIndex;

        public BigDecimal getAmount() { return amount; }
        public String getText() { return text; }
        public BigDecimal getQuantity() { return quantity; }
        public String getUnit() { return unit; }
        /** The FITEMH argument, e.g. "V"; empty when none was sent. */
        public String getKind() { return kind; }
        /** The FITEMO argument: the document the item refers to; empty when none was sent. */
        public String getReference() { return reference; }
        public int getVatIndex() { return vatIndex; }

        @Override
        public String toString() {
            return "ITEM " + text + " | " + quantity + " " + unit + " | " + amount + " | VAT " + vatIndex
                    + (kind.isEmpty() ? "" : " | kind " + kind) + (reference.isEmpty() ? "" : " | ref " + reference);
        }
    }

    /** One payment: FPAYR name, FPAYI index, closed by FPAYA amount. */
    public static final class Payment {
        String name = "";
        int index;
        BigDecimal amount;

        public String getName() { return name; }
        public int getIndex() { return index; }
        public BigDecimal getAmount() { return amount; }

        @Override
        public String toString() {
            return "PAY " + name + " (" + index + ") " + amount;
        }
    }

    final String uid;
    final String integratorId;
    final int type;
    final boolean copy;
    final List<String> lines = new ArrayList<>();
    final List<Item> items = new ArrayList<>();
    final List<Payment> payments = new ArrayList<>();
    BigDecimal total;
    int journalNumber;
    String date = "";
    String ekasaNumber = "";
    String okp = "";
    String ekasaUid = "";

    FiskalProDocument(String uid, String integratorId, int type, boolean copy) {
        this.uid = uid;
        this.integratorId = integratorId;
        this.type = type;
        this.copy = copy;
    }

    /** The FTUID the app sent before opening it (empty when none). */
    public String getUid() { return uid; }
    /** The FSIMPNR the app sent before opening it (empty when none). */
    public String getIntegratorId() { return integratorId; }
    /** The FTOPEN argument, e.g. 0 for a receipt, 30 for a text document. */
    public int getType() { return type; }
    /** Whether this is a copy printed for FDCOPY. */
    public boolean isCopy() { return copy; }
    /** FTHEAD and FTEXT lines, in order. */
    public List<String> getLines() { return Collections.unmodifiableList(lines); }
    public List<Item> getItems() { return Collections.unmodifiableList(items); }
    public List<Payment> getPayments() { return Collections.unmodifiableList(payments); }
    /** The FTOTA amount, or null when none was sent. */
    public BigDecimal getTotal() { return total; }
    public int getJournalNumber() { return journalNumber; }
    public String getOkp() { return okp; }
    /** The eKasa UID given to a document with items; empty for a text-only document. */
    public String getEkasaUid() { return ekasaUid; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("=== ").append(copy ? "COPY of " : "").append("document ").append(journalNumber)
                .append(" (FTOPEN").append(type).append(", FTUID ").append(uid)
                .append(", FSIMPNR ").append(integratorId).append(") ").append(date).append('\n');
        for (String line : lines) sb.append(line).append('\n');
        for (Item item : items) sb.append(item).append('\n');
        if (total != null) sb.append("TOTAL ").append(total).append('\n');
        for (Payment payment : payments) sb.append(payment).append('\n');
        sb.append("OKP ").append(okp).append(ekasaUid.isEmpty() ? "" : " UID " + ekasaUid).append('\n');
        return sb.toString();
    }
}
