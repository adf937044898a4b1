/*
 * Prints fiscal documents through a FiskalProConnectionHelper connection: cash sells, sell
 * invoices, buys, package movements and a daily summary. It can also fetch or copy the last
 * document and send an unlock document. The print entry points first build a FiskalData or
 * FiskalSumData on the calling thread and report a critical result straight to the listener.
 * Otherwise they start a new Thread that connects, runs one private command sequence, disconnects
 * and reports the Result. Each document built here follows the same order: FTUID, FSIMPNR with the
 * integrator id, FTOPEN, body commands, then FTCLOSE. Layout helpers pad and cut text to a fixed
 * 34-character line.
 */
package cz.callario.driver.model.features.fiskalpro;

import android.content.Context;
import android.util.Log;

import cz.callario.driver.R;
import cz.callario.driver.datamodel.persisted.remote.DailyPickup;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise;
import cz.callario.driver.model.features.fiskalpro.model.DocumentsData;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds only the Android Context used for string resources, so one instance can run several
 * documents; each async call opens its own connection on its own thread.
 */
public class FiskalProPrintManager {

    private static final String LOGCAT_TAG = "FISKAL";

    /**
     * Callbacks for the async methods; a callback runs on the worker thread, except that a
     * critical validation result from building the document data is delivered on the caller's
     * thread before any thread starts.
     */
    public interface ResultListener {
        /**
         * Receives the outcome of a print or copy sequence, including the locally made -10002
         * result when the connection fails.
         */
        void onFinish(Result result);

        /**
         * Receives the result of a document-info query or of the unlock sequence; on success from
         * getInfoOfTheLastDocument its data is a DocumentInfo.
         */
        void onDocInfo(Result result);
    }

    /**
     * Fields are filled in this order from the lines of the FTDOCINFO reply; UID is the sixth line
     * and is set to an empty string when the reply has only five.
     */
    public static class DocumentInfo {
        String journalNum;
        String fiskalDayNum;
        String fiskalDate;
        String ekasaDocNum;
        /**
         * Fifth reply line; unlockEkasa uses it as the reference number unless UID is non-empty.
         */
        String OKP;
        String UID;
    }

    /**
     * Needed only for getString calls while the text lines are built; the worker threads read it,
     * so it must stay valid until they finish.
     */
    private Context context;
    /**
     * Sent after FSIMPNR right before every FTOPEN in this class.
     */
    private static final int INTEGRATOR_ID = 20643;

    /**
     * Width of one printed line; separators, title/amount lines, item rows, VAT rows and wrapped
     * barrel codes are all laid out to this many characters.
     */
    private static final int MAX_CHARS_PER_LINE = 34;

    /**
     * Column width for the unit in the second row of an item printed as text; longer units are
     * cut, shorter ones are padded on the right.
     */
    private static final int UNIT_LENGTH = 3;
    /**
     * Right-aligned column for the unit price in an item row.
     */
    private static final int UNIT_PRICE_LENGTH = 7;
    /**
     * The total price is first fitted to this width and then padded again to whatever space the
     * row has left.
     */
    private static final int TOTAL_PRICE_LENGTH = 7;

    /**
     * Each of the three number columns of a VAT summary row; 4 + 3 × 10 fills the 34-character
     * line.
     */
    private static final int VAT_SUM_NUM_LENGTH = 10;

    /**
     * Shared by the VAT column of an item row and the percent column of a VAT row; "20 %" fits
     * exactly.
     */
    private static final int VAT_LENGTH = 4;
    /**
     * Name column of an item row; 29 + one space + 4 VAT chars = 34.
     */
    private static final int NAME_LENGTH = 29;

    /**
     * Three spaces used to indent summary item names and money lines under their headings.
     */
    private static final String TAB_STRING = "   ";

    public FiskalProPrintManager(Context context) {
        this.context = context;
    }

    /**
     * Prints only the buyout, as a cash buy document; onFinish ignores the print result and
     * onDocInfo only logs, because printBuyDocumentAsync reports through onFinish alone.
     */
    public void main(DocumentsData.Buyout buyout, DocumentsData.Sellout sellout, DocumentsData.Package p) {
        logDebug("Fiskal Pro Print invoked ******************");

        printBuyInCashDocumentAsync(buyout, new ResultListener() {
            @Override
            public void onFinish(Result result) {

            }

            @Override
            public void onDocInfo(Result result) {
                logDebug("********* onDocInfo resultCode = " + result.getCode() + " - " + result.getMessage());
                // getData holds a DocumentInfo only when the result came from
                // getInfoOfTheLastDocument, so the cast is made only on an OK result.
                if (result.isOk()) {
                    DocumentInfo documentInfo = (DocumentInfo) result.getData();
                }
            }
        });
    }

    /**
     * Prints the day summary; the results go to a local listener whose callbacks are empty, so
     * callers get no outcome.
     */
    public void printSummary(List<Delivery> dealsList, List<Deal> deals, List<PackageInPremise> packages, DailyPickup dailyPickup, String customerIco) {
        final ResultListener resultListener = new ResultListener() {
            @Override
            public void onFinish(Result result) {

            }

            @Override
            public void onDocInfo(Result result) {

            }
        };
        logDebug("printSummary");
        final FiskalSumData fiskalSumData = new FiskalSumData();
        // Data is prepared on the caller's thread, so a critical result is reported before any
        // connection is opened.
        final Result result = fiskalSumData.setSummaryData(context, dealsList, deals, packages, dailyPickup, customerIco);

        if (result.isErrCritical()) {
            resultListener.onFinish(result);
            return;
        }

        (new Thread() {
            @Override
            public void run() {
                // The worker owns its own connection object, so concurrent calls do not share a
                // socket or device session.
                FiskalProConnectionHelper fiskal = new FiskalProConnectionHelper();
                // Disconnect is called only after a successful connect, and always before the
                // listener runs, so the listener may start another job on the device.
                if (fiskal.connect()) {
                    Result result = printSummaryDocument(fiskal, fiskalSumData);

                    fiskal.disconnect();
                    resultListener.onFinish(result);

                } else {
                    resultListener.onFinish(new Result(-10002, "Not connected"));
                }
            }
        }).start();
    }

    public static void logDebug(String text) {
        Log.d(LOGCAT_TAG, text);
    }

    /**
     * Sends a single FDCOPY command; the device reply is passed to onFinish unchanged.
     */
    public void printCopyOfLastDocumentAsync(final ResultListener resultListener) {
        (new Thread() {
            @Override
            public void run() {
                FiskalProConnectionHelper fiskal = new FiskalProConnectionHelper();
                if (fiskal.connect()) {
                    Result result = printCopyOfLastDocument(fiskal);

                    fiskal.disconnect();
                    resultListener.onFinish(result);

                } else {
                    resultListener.onFinish(new Result(-10002, "Not connected"));
                }
            }
        }).start();
    }

    /**
     * Chains three steps on one connection: read the last document info for its OKP and UID, read
     * the last bad document's uid and status, then send the unlock document. Any failing step's
     * result is what onDocInfo receives.
     */
    public void unlockEkasaAsync(final ResultListener resultListener) {
        (new Thread() {
            @Override
            public void run() {
                FiskalProConnectionHelper fiskal = new FiskalProConnectionHelper();
                Result result;
                if (fiskal.connect()) {
                    //get reference number
                    result = getInfoOfTheLastDocument(fiskal);
                    // When the info read fails, its failure result skips the remaining steps and
                    // still reaches onDocInfo after disconnecting.
                    if (result.isOk()) {
                        DocumentInfo documentInfo = (DocumentInfo) result.getData();

                        //get vdpUid
                        result = getUidOfTheLastBadDocument(fiskal);
                        if (result.isOk()) {
                            // The reply must be exactly uid then status; String.split drops
                            // trailing empty strings, so "abc\n1\n" still yields two parts.
                            String[] vdpUidAndStatus = ((String) result.getData()).split("\n");
                            if (vdpUidAndStatus.length == 2) {

                                // A status of "0" stops here with -10009 and nothing is printed.
                                if (vdpUidAndStatus[1].equalsIgnoreCase("0")) {
                                    result = new Result(-10009, "Device seems to be not locked");

                                } else {
                                    String vdpUid = vdpUidAndStatus[0];
                                    // Both values come from the earlier info read; unlockEkasa
                                    // prefers UID when it is non-empty.
                                    result = unlockEkasa(fiskal, documentInfo.OKP, documentInfo.UID, vdpUid);
                                }
                            } else {
                                result = new Result(-10006, "Data has not two variables");
                            }
                        }
                    }

                    // Reached whenever connect succeeded, whichever step failed, so the connection
                    // is always closed before reporting.
                    fiskal.disconnect();

                } else {
                    result = new Result(-10002, "Not connected");
                }

                // Unlike the print methods, this one reports through onDocInfo, and the data of a
                // successful result is the raw reply of unlockEkasa's final FTDOCINFO, not a
                // DocumentInfo.
                resultListener.onDocInfo(result);
            }
        }).start();
    }

    /**
     * Prints a cash sell receipt, then, unless the print result is critical, waits 20 seconds and
     * queries the last document info. The listener therefore sees onFinish first and later
     * onDocInfo.
     */
    public void printSellDocumentAsync(final DocumentsData.Sellout sellout, final ResultListener resultListener) {

        logDebug("printSellDocumentAsync SELL");
        final FiskalData fiskalData = new FiskalData();
        // Validation runs before the thread, so a critical setSellInCashData result returns
        // synchronously through onFinish.
        final Result result = fiskalData.setSellInCashData(sellout);

        if (result.isErrCritical()) {
            resultListener.onFinish(result);
            return;
        }

        (new Thread() {
            @Override
            public void run() {
                FiskalProConnectionHelper fiskal = new FiskalProConnectionHelper();
                if (fiskal.connect()) {
                    Result result = printSellDocument(fiskal, fiskalData);

                    fiskal.disconnect();
                    resultListener.onFinish(result);

                    // A non-critical result that is not OK still leads to the info query.
                    if (!result.isErrCritical()) {
                        try {
                            // Blocks only this worker thread; if it is interrupted the stack trace
                            // is printed and the info query starts at once.
                            sleep(20000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Starts yet another thread with a fresh connection, since this one was
                        // already closed.
                        getInfoOfTheLastDocumentAsync(resultListener);
                    }
                } else {
                    resultListener.onFinish(new Result(-10002, "Not connected"));
                }
            }
        }).start();
    }

    /**
     * Same flow as the cash sell, but prints a text-only invoice and makes no follow-up info
     * query.
     */
    public void printSellInvoiceDocumentAsync(final DocumentsData.Sellout sellout, final ResultListener resultListener) {

        logDebug("printSellInvoiceDocumentAsync INVOICE");
        final FiskalData fiskalData = new FiskalData();
        // Built with setSellInvoiceData, so the FiskalData carries the supplier, customer, dates
        // and VAT sums that printSellInvoiceDocument reads.
        final Result result = fiskalData.setSellInvoiceData(sellout);

        logDebug("printSellDocumentAsync start");

        if (result.isErrCritical()) {
            resultListener.onFinish(result);
            return;
        }

        (new Thread() {
            @Override
            public void run() {
                FiskalProConnectionHelper fiskal = new FiskalProConnectionHelper();
                if (fiskal.connect()) {
                    Result result = printSellInvoiceDocument(fiskal, fiskalData);

                    fiskal.disconnect();
                    resultListener.onFinish(result);

                } else {
                    resultListener.onFinish(new Result(-10002, "Not connected"));
                }
            }
        }).start();
    }

    /**
     * Cash variant: adds the cash header, two date blocks and a second total line equal to the
     * sum.
     */
    public void printBuyInCashDocumentAsync(final DocumentsData.Buyout buyout, final ResultListener resultListener) {
        printBuyDocumentAsync(buyout, true, resultListener);
    }

    /**
     * Invoice variant: one issue-date line and a second total line of 0.00.
     */
    public void printBuyInvoiceDocumentAsync(final DocumentsData.Buyout buyout, final ResultListener resultListener) {
        printBuyDocumentAsync(buyout, false, resultListener);
    }

    /**
     * The flag reaches both setBuyData and printBuyDocument, so the data and the layout always
     * agree on cash versus invoice.
     */
    public void printBuyDocumentAsync(final DocumentsData.Buyout buyout, final boolean isInCash, final ResultListener resultListener) {
        logDebug("printBuyDocumentAsync BUY, isCash = " + isInCash);
        final FiskalData fiskalData = new FiskalData();
        // A critical result from building the buy data ends the call here with onFinish on the
        // caller's thread.
        final Result result = fiskalData.setBuyData(buyout, isInCash);

        if (result.isErrCritical()) {
            resultListener.onFinish(result);
            return;
        }

        (new Thread() {
            @Override
            public void run() {
                FiskalProConnectionHelper fiskal = new FiskalProConnectionHelper();
                if (fiskal.connect()) {
                    Result result = printBuyDocument(fiskal, fiskalData, isInCash);

                    fiskal.disconnect();
                    resultListener.onFinish(result);
                } else {
                    resultListener.onFinish(new Result(-10002, "Not connected"));
                }
            }
        }).start();
    }

    /**
     * Prints the package movement document; only package items and barrel code lists are printed,
     * with no priced items.
     */
    public void printPackageAsync(final DocumentsData.Package p, final ResultListener resultListener) {
        logDebug("printPackageAsync");
        final FiskalData fiskalData = new FiskalData();
        final Result result = fiskalData.setPackageData(p);

        if (result.isErrCritical()) {
            resultListener.onFinish(result);
            return;
        }

        (new Thread() {
            @Override
            public void run() {
                FiskalProConnectionHelper fiskal = new FiskalProConnectionHelper();
                if (fiskal.connect()) {
                    Result result = printPackageDocument(fiskal, fiskalData);

                    fiskal.disconnect();
                    resultListener.onFinish(result);
                } else {
                    resultListener.onFinish(new Result(-10002, "Not connected"));
                }
            }
        }).start();
    }

    /**
     * One-shot query used on its own or after a cash sell; the result goes to onDocInfo and never
     * to onFinish.
     */
    public void getInfoOfTheLastDocumentAsync(final ResultListener resultListener) {
        (new Thread() {
            @Override
            public void run() {
                FiskalProConnectionHelper fiskal = new FiskalProConnectionHelper();
                if (fiskal.connect()) {
                    Result result = getInfoOfTheLastDocument(fiskal);

                    fiskal.disconnect();
                    resultListener.onDocInfo(result);

                } else {
                    resultListener.onDocInfo(new Result(-10002, "Not connected"));
                }
            }
        }).start();
    }

    /**
     * On success the reply bytes become a string and are wrapped in a code 6 result; a failed send
     * is returned as is.
     */
    private Result getUidOfTheLastBadDocument(FiskalProConnectionHelper fiskal) {
        // Sent with sendData, not sendDataAndCheckResponseCode, so the raw reply bytes stay
        // available in getData.
        Result result = fiskal.sendData("FTERRUID");
        if (result.isOk()) {
            String resultString = FiskalProConnectionHelper.getDataString((byte[]) result.getData());
            result = new Result(6, "Read OK", resultString);
        }
        return result;
    }

    /**
     * Parses the FTDOCINFO reply into a DocumentInfo; a reply of fewer than five lines, or any
     * exception while reading it, becomes -10008.
     */
    private Result getInfoOfTheLastDocument(FiskalProConnectionHelper fiskal) {
        DocumentInfo documentInfo;
        Result result = fiskal.sendData("FTDOCINFO");
        if (result.isOk()) {
            try {
                String reading = FiskalProConnectionHelper.getDataString((byte[])result.getData());
                // Accepts both LF and CRLF line ends, so "1\r\n2\n..." splits the same as
                // "1\n2\n...".
                String[] lines = reading.split("\\r?\\n");

                // Five lines are required; a sixth, when present, is taken as the UID and any
                // further lines are ignored.
                if (lines.length >= 5) {
                    documentInfo = new DocumentInfo();

                    documentInfo.journalNum = lines[0];
                    documentInfo.fiskalDayNum = lines[1];
                    documentInfo.fiskalDate = lines[2];
                    documentInfo.ekasaDocNum = lines[3];
                    documentInfo.OKP = lines[4];
                    
                    if (lines.length >= 6) {
                        documentInfo.UID = lines[5];
                    } else {
                        documentInfo.UID = "";
                    }

                    result = new Result(6, "Document info read OK", documentInfo);
                } else {
                    result = new Result(-10008, "Error during parse data, number of fields < 5");
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = new Result(-10008, "Error during parse data, " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Unlike the other sequences, no FTUID, FTOPEN or FTCLOSE is sent around the copy command.
     */
    private Result printCopyOfLastDocument(FiskalProConnectionHelper fiskal) {
        return fiskal.sendData("FDCOPY");
    }

    // Sends a zero-total document with an item and its reversal that references the given document number.
    private Result unlockEkasa(FiskalProConnectionHelper fiskal, String referenceNumber, String UID, String vdpUid) {
        Result result;

        // A non-empty UID replaces the OKP as the value sent after FITEMO; a null or empty UID
        // keeps the OKP.
        if(UID != null && !UID.isEmpty()) {
            referenceNumber = UID;
        }

        // vdpUid is the first line of the FTERRUID reply read by unlockEkasaAsync.
        result = fiskal.sendDataAndCheckResponseCode("FTUID" + vdpUid);
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FSIMPNR" + INTEGRATOR_ID);
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FTOPEN0");
        if (result.isErrCritical()) return result;

        // The positive item of 1.11 and the reversed one below cancel out, which is why the total
        // sent later is 0.00.
        result = fiskal.sendDataAndCheckResponseCode("FITEMA1.11");
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FITEMTPLU1");
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FITEMQ1");
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FITEMV1");
        if (result.isErrCritical()) return result;

        // The reversing item is sent with the FITEMHV and FITEMO commands, and FITEMO carries the
        // referenced document value.
        result = fiskal.sendDataAndCheckResponseCode("FITEMA-1.11");
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FITEMTPLU1");
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FITEMHV");
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FITEMO" + referenceNumber);
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FITEMQ-1");
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FITEMV1");
        if (result.isErrCritical()) return result;

        // Must match the sum of both items, 1.11 + (-1.11) = 0.00.
        result = fiskal.sendDataAndCheckResponseCode("FTOTA0.00");
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FTCLOSE");
        if (result.isErrCritical()) return result;

        // The raw reply of this command is returned to the caller rather than parsed into a
        // DocumentInfo.
        result = fiskal.sendDataAndCheckResponseCode("FTDOCINFO");
        if (result.isErrCritical()) return result;

        return result;
    }

    /**
     * The only document here opened with FTOPEN0 and built from FITEM item commands, a total and a
     * payment; the other documents are FTEXT lines only.
     */
    private Result printSellDocument(FiskalProConnectionHelper fiskal, FiskalData fiskalData) {
        Result result;

        // getDocumentNumber is sent with FTUID here and also printed in the FTHEAD header below.
        result = fiskal.sendDataAndCheckResponseCode("FTUID" + fiskalData.getDocumentNumber());
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FSIMPNR" + INTEGRATOR_ID);
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FTOPEN0");
        if (result.isErrCritical()) return result;

        // The header is a string resource followed by the document number.
        result = fiskal.sendDataAndCheckResponseCode("FTHEAD" + context.getString(R.string.receipt_title_advance) + " " + fiskalData.getDocumentNumber());
        if (result.isErrCritical()) return result;

        // Each deal item is four or five commands (see printItem), and the first critical one
        // aborts the whole document.
        for (int i = 0, iSize = fiskalData.getDealItems().size(); i < iSize; i++) {
            FiskalData.DealItem dealItem = fiskalData.getDealItems().get(i);
            result = printItem(fiskal, dealItem);
            if (result.isErrCritical()) return result;
        }

        // The same sum string is sent as the total and as the payment amount, so the payment
        // always covers the total exactly.
        result = fiskal.sendDataAndCheckResponseCode("FTOTA" + fiskalData.getSumDealsTotalPriceStr());
        if (result.isErrCritical()) return result;

        // The payment label is hard-coded, unlike the other texts, which come from resources.
        result = fiskal.sendDataAndCheckResponseCode("FPAYRHotovosť");
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FPAYI1");
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FPAYA" + fiskalData.getSumDealsTotalPriceStr());
        if (result.isErrCritical()) return result;

        // A single space is sent because printTextLine skips empty text; this produces a blank
        // line.
        printTextLine(fiskal, " ", "");

        // With an empty subtitle, printCompany prints the title resource as a plain line above the
        // customer block.
        Result printResult = printCompany(fiskal, fiskalData.getCustomerFd(), R.string.receipt_signature_line3, "");
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");

        result = fiskal.sendDataAndCheckResponseCode("FTCLOSE");
        if (result.isErrCritical()) return result;

        return result;
    }

    /**
     * Text-only invoice: the header, supplier with driver, dates, item rows, total, VAT table and
     * customer are all sent as FTEXT lines between FTOPEN30 and FTCLOSE.
     */
    private Result printSellInvoiceDocument(FiskalProConnectionHelper fiskal, FiskalData fiskalData) {
        Result result;

        String separatorLine = getSeparatorString("-");

        result = fiskal.sendDataAndCheckResponseCode("FTUID" + fiskalData.getDocumentNumber());
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FSIMPNR" + INTEGRATOR_ID);
        if (result.isErrCritical()) return result;

        // Opened with FTOPEN30, like the other text-only documents; only printSellDocument and
        // unlockEkasa use FTOPEN0.
        result = fiskal.sendDataAndCheckResponseCode("FTOPEN30");
        if (result.isErrCritical()) return result;

        // Results of these header and blank lines are not checked, so a failure here does not stop
        // the document.
        printTextLine(fiskal, context.getString(R.string.receipt_simple_tax_receipt) + " " + fiskalData.getDocumentNumber(), "");
        printTextLine(fiskal, " ", "");

        Result printResult = printCompany(fiskal, fiskalData.getSupplierFd(), R.string.signature_driver_save_fail, fiskalData.getDriver());
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");

        printResult = printInvoiceDates(fiskal, fiskalData);
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");

        printResult = printItemTitleLine(fiskal, context.getString(R.string.signature_customer_confirm_dialog_sellout), context.getString(R.string.status_bar_notification_info_overflow));
        if (printResult.isErrCritical()) return printResult;

        printResult = printItemTitleLine(fiskal, context.getString(R.string.receipt_issued), fiskalData.getCurrency());
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, separatorLine, "");

        // Computed once over all items so every item's amount column has the same width and the
        // rows line up.
        int maxAmountCharNum = getMaxAmountCharNum(fiskalData.getDealItems());

        for (int i = 0, iSize = fiskalData.getDealItems().size(); i < iSize; i++) {
            FiskalData.DealItem dealItem = fiskalData.getDealItems().get(i);
            printResult = printItemAsText(fiskal, dealItem, maxAmountCharNum, fiskalData.getCurrency());
            if (printResult.isErrCritical()) return printResult;
        }

        printTextLine(fiskal, separatorLine, "");

        // The total uses the same title/amount layout as the headings, with the amount
        // right-aligned to column 34.
        printResult = printItemTitleLine(fiskal, context.getString(R.string.splash_app_name), fiskalData.getSumDealsTotalPriceStr());
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, separatorLine, "");

        // One row per entry of getVatSumArr under a header row.
        printResult = printVATSum(fiskal, fiskalData);
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");

        printResult = printCompany(fiskal, fiskalData.getCustomerFd(), R.string.receipt_signature_line3, "");
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");

        result = fiskal.sendDataAndCheckResponseCode("FTCLOSE");
        if (result.isErrCritical()) return result;

        return result;
    }

    /**
     * Layout depends on isInCash in four places: the header lines, the date block, the second
     * total line and nothing else; the VAT table depends instead on whether the customer pays VAT.
     */
    private Result printBuyDocument(FiskalProConnectionHelper fiskal, FiskalData fiskalData, boolean isInCash) {
        Result result;

        String separatorLine = getSeparatorString("-");

        result = fiskal.sendDataAndCheckResponseCode("FTUID" + fiskalData.getDocumentNumber());
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FSIMPNR" + INTEGRATOR_ID);
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FTOPEN30");
        if (result.isErrCritical()) return result;

        // Cash header: a cash line, an optional external document line and a document number line;
        // the invoice header is one line.
        if (isInCash) {
            printTextLine(fiskal, context.getString(R.string.receipt_payment_cash), "");
            // Printed only when the external number is non-null and non-empty.
            if (fiskalData.getExternalDocumentNumber() != null && !fiskalData.getExternalDocumentNumber().isEmpty()) {
                printTextLine(fiskal, context.getString(R.string.form_premise_clean_oil_consumption) + " " + context.getString(R.string.warning_end_time_must_be_after_start_time) + " " + fiskalData.getExternalDocumentNumber(), "");
            }
            printTextLine(fiskal, context.getString(R.string.receipt_premise) + " " + fiskalData.getDocumentNumber(), "");
        } else {
            printTextLine(fiskal, context.getString(R.string.receipt_simple_tax_receipt) + " " + fiskalData.getDocumentNumber(), "");
        }

        printTextLine(fiskal, " ", "");

        Result printResult = printCompany(fiskal, fiskalData.getCustomerFd(), R.string.signature_driver_save_fail, "");
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");

        // Cash prints two titled dates on four lines; invoice prints the issue date and time on
        // one line.
        if (isInCash) {
            printResult = printBuyInCashDates(fiskal, fiskalData);
        } else {
            printResult = printIssueDateTimeInOneLine(fiskal, fiskalData);
        }
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");

        printResult = printItemTitleLine(fiskal, context.getString(R.string.signature_customer_confirm_dialog_sellout), context.getString(R.string.status_bar_notification_info_overflow));
        if (printResult.isErrCritical()) return printResult;

        printResult = printItemTitleLine(fiskal, context.getString(R.string.receipt_issued), fiskalData.getCurrency());
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, separatorLine, "");

        // Column width for the amounts, shared by all item rows of this document.
        int maxAmountCharNum = getMaxAmountCharNum(fiskalData.getDealItems());

        for (int i = 0, iSize = fiskalData.getDealItems().size(); i < iSize; i++) {
            FiskalData.DealItem dealItem = fiskalData.getDealItems().get(i);
            printResult = printItemAsText(fiskal, dealItem, maxAmountCharNum, fiskalData.getCurrency());
            if (printResult.isErrCritical()) return printResult;
        }

        printTextLine(fiskal, separatorLine, "");

        // Both variants print the sum on the first total line; they differ only in the second one.
        if (isInCash) {
            printResult = printItemTitleLine(fiskal,
                    context.getString(R.string.splash_app_name), fiskalData.getSumDealsTotalPriceStr());
            if (printResult.isErrCritical()) return printResult;

            printResult = printItemTitleLine(fiskal,
                    context.getString(R.string.receipt_signature_and_stamp), fiskalData.getSumDealsTotalPriceStr());
            if (printResult.isErrCritical()) return printResult;
        } else {
            printResult = printItemTitleLine(fiskal,
                    context.getString(R.string.splash_app_name), fiskalData.getSumDealsTotalPriceStr());
            if (printResult.isErrCritical()) return printResult;

            // The invoice's second total line always shows the fixed text 0.00 rather than a
            // computed value.
            printResult = printItemTitleLine(fiskal,
                    context.getString(R.string.signature_customer_confirm_dialog_message), "0.00");
            if (printResult.isErrCritical()) return printResult;
        }

        printTextLine(fiskal, separatorLine, "");

        // The VAT table and its trailing blank line are printed only when the customer pays VAT.
        if (fiskalData.getCustomerFd().isPaysVat()) {
            printResult = printVATSum(fiskal, fiskalData);
            if (printResult.isErrCritical()) return printResult;

            printTextLine(fiskal, " ", "");
        }

        // The supplier block sits at the bottom here, with the driver as the right-aligned
        // subtitle on its title line.
        printResult = printCompany(fiskal, fiskalData.getSupplierFd(), R.string.receipt_signature_line3, fiskalData.getDriver());
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, separatorLine, "");

        // Its result is not checked, so FTCLOSE is sent even if a bottom line fails.
        printBuyBottomInfo(fiskal, fiskalData);

        result = fiskal.sendDataAndCheckResponseCode("FTCLOSE");
        if (result.isErrCritical()) return result;

        return result;
    }

    /**
     * Prints package movements as text: a header, the supplier with driver, the issue date, signed
     * package counts, the customer, then the full and empty barrel code lists.
     */
    private Result printPackageDocument(FiskalProConnectionHelper fiskal, FiskalData fiskalData) {
        Result result;

        String separatorLine = getSeparatorString("-");

        result = fiskal.sendDataAndCheckResponseCode("FTUID" + fiskalData.getDocumentNumber());
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FSIMPNR" + INTEGRATOR_ID);
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode("FTOPEN30");
        if (result.isErrCritical()) return result;

        // Unlike most header lines elsewhere, these two results are checked.
        Result printResult = printTextLine(fiskal, context.getString(R.string.signature_customer_confirm_dialog_title), "");
        if (printResult.isErrCritical()) return printResult;

        printResult = printTextLine(fiskal, context.getString(R.string.receipt_table_header_base), "");
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");

        // The driver is printed right-aligned on the supplier title line.
        printResult = printCompany(fiskal, fiskalData.getSupplierFd(), R.string.receipt_title_invoice, fiskalData.getDriver());
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");

        printResult = printIssueDateTimeInOneLine(fiskal, fiskalData);
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");


        printResult = printItemTitleLine(fiskal,
                context.getString(R.string.session_service_notification_title),
                context.getString(R.string.signature_customer_confirm_dialog_packages));

        printTextLine(fiskal, separatorLine, "");

        for (int i = 0, iSize = fiskalData.getPackageItems().size(); i < iSize; i++) {
            FiskalData.PackageItem packageItem = fiskalData.getPackageItems().get(i);

            String signSt;
            // Only positive counts get an explicit "+"; negatives already carry "-", and zero
            // prints as "0".
            if (packageItem.amount > 0) {
                signSt = "+";
            } else {
                signSt = "";
            }

            String amountSt = signSt + packageItem.amount;
            printResult = printItemTitleLine(fiskal, packageItem.name, amountSt);
            if (printResult.isErrCritical()) return printResult;
        }

        printTextLine(fiskal, separatorLine, "");

        printTextLine(fiskal, "* " +
                context.getString(R.string.signature_document_label_customer) +
                ", " + context.getString(R.string.signature_driver_save_success), "");

        printTextLine(fiskal, " ", "");

        // The customer block uses a different title resource from the one in the sell and buy
        // documents.
        printResult = printCompany(fiskal, fiskalData.getCustomerFd(), R.string.receipt_signature_line2, "");
        if (printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, separatorLine, "");

        // Each list prints nothing when it is null or empty, so a document without barrels goes
        // straight to FTCLOSE.
        printResult = printBarrels(fiskal, fiskalData.getFullBarrelsQRs(), R.string.receipt_number, R.string.receipt_packages_movement);
        if (printResult.isErrCritical()) return printResult;

        printResult = printBarrels(fiskal, fiskalData.getEmptyBarrelsQRs(), R.string.receipt_paid_by, R.string.receipt_paid_to);
        if (printResult.isErrCritical()) return printResult;

        result = fiskal.sendDataAndCheckResponseCode("FTCLOSE");
        if (result.isErrCritical()) return result;

        return result;
    }

    /**
     * Prints three message lines and both barrel lists; every line's result is overwritten, so
     * only the empty-barrel list's result is returned.
     */
    private Result printBuyBottomInfo(FiskalProConnectionHelper fiskal, FiskalData fiskalData) {
        Result result = printTextLine(fiskal, context.getString(R.string.receipt_message_line2), "");

        result = printTextLine(fiskal, fiskalData.getSumKgString() + " " + context.getString(R.string.receipt_message_line3), "");

        result = printTextLine(fiskal, context.getString(R.string.receipt_name), "");

        result = printBarrels(fiskal, fiskalData.getFullBarrelsQRs(), R.string.receipt_number, R.string.receipt_packages_movement);

        result = printBarrels(fiskal, fiskalData.getEmptyBarrelsQRs(), R.string.receipt_paid_by, R.string.receipt_paid_to);

        return result;
    }

    /**
     * A null or empty list is reported as success without any output, so no titles appear for it.
     */
    private Result printBarrels(FiskalProConnectionHelper fiskal, ArrayList<String> barrelCodes, int title1ResId, int title2ResId) {
        if (barrelCodes == null) {
            return new Result(6, "QR code list is null");
        }

        if (barrelCodes.isEmpty()) {
            return new Result(6, "QR code list is empty");
        }

        // Two title lines come before the codes.
        Result result = printTextLine(fiskal, context.getString(title1ResId), "");
        if (result.isErrCritical()) return result;

        result = printTextLine(fiskal, context.getString(R.string.receipt_packages), "");
        if (result.isErrCritical()) return result;

        // The first wrapped line starts with the code count and the second title, for example "3 "
        // + title2 + " " + first code.
        ArrayList<String> barrelCodesLines = getCodeLines(barrelCodes,
                barrelCodes.size() + " " + context.getString(title2ResId));

        for (int i = 0, iSize = barrelCodesLines.size(); i < iSize; i++) {
            String barrelCodesLine = barrelCodesLines.get(i);

            result = printTextLine(fiskal, barrelCodesLine, "");
            if (result.isErrCritical()) return result;
        }

        return new Result(6, "Print Barrels OK");
    }

    /**
     * Packs the codes into lines of at most 34 chars, joined by ", " with the last one joined by
     * the "and" resource. A code that does not fit starts a new line on its own, without the
     * separator.
     */
    private ArrayList<String> getCodeLines(ArrayList<String> barrelCodes, String startString) {
        ArrayList<String> barrelCodesLines = new ArrayList<>(10);
        // Spaces on both sides so the resource reads as a separate word between the last two
        // codes.
        String additionalTabs = " " + context.getString(R.string.and) + " ";

        int size = barrelCodes.size();
        for (int i = 0; i < size; i++) {
            String code = barrelCodes.get(i);

            // The first code is appended without a width check, so the first line can exceed 34
            // chars when the heading is long.
            if (i == 0) {
                startString = startString + " " + code;
            } else {
                String candidate;
                if (i == size - 1) {
                    candidate = startString + additionalTabs + code;
                } else {
                    candidate = startString + ", " + code;
                }

                // Example: the line "3 X A1, B2" holds 10 chars; adding the last code C3 gives "3
                // X A1, B2 " + and + " C3". It is kept if that fits in 34 chars, otherwise the
                // current line is flushed and C3 starts the next.
                if (candidate.length() <= MAX_CHARS_PER_LINE) {
                    startString = candidate;
                } else {
                    barrelCodesLines.add(startString);
                    startString = code;
                }
            }
        }

        // Flushes the line still being built; with at least one code it is never empty.
        if(!startString.isEmpty()) {
            barrelCodesLines.add(startString);
        }

        return barrelCodesLines;
    }

    /**
     * Returns ch repeated 34 times, for example 34 dashes for the rule lines.
     */
    private String getSeparatorString(String ch) {
        StringBuffer separatorLine = new StringBuffer(MAX_CHARS_PER_LINE);
        for (int i = 0; i < MAX_CHARS_PER_LINE; i++) {
            separatorLine.append(ch);
        }
        return separatorLine.toString();
    }

    /**
     * Formats "title ... amount" into one 34-char line with the amount right-aligned. A title
     * longer than 34 chars is cut and its amount dropped.
     */
    private static Result printItemTitleLine(FiskalProConnectionHelper fiskal, String title, String amount) {
        // Cutting to exactly 34 leaves no room, so the amount is not printed in this case.
        if(title.length() > MAX_CHARS_PER_LINE) {
            title = title.substring(0, MAX_CHARS_PER_LINE);
        } else {
            // One char is reserved for at least one space between title and amount.
            int maxAmountLineLength = MAX_CHARS_PER_LINE - title.length() - 1;
            if (amount.length() > maxAmountLineLength) {
                if (amount.length() >= 4 && maxAmountLineLength >= 3) {
                    // An amount that is too long, has at least 4 chars and has room for "..." is cut so that title,
                    // space, the cut amount and "..." fill the line exactly. For example, a
                    // 20-char title leaves 34 - 20 - 1 - 3 = 10 amount chars, and 20 + 1 + 10 + 3
                    // = 34. A too-long amount shorter than 4 chars, or one after a title over 30
                    // chars, is not printed; only the title is sent.
                    int maxTitleLineLength = MAX_CHARS_PER_LINE - title.length() - 1 - 3;
                    String amountSt = amount.substring(0, maxTitleLineLength) + "...";
                    title = title + " " + amountSt;
                }
            } else {
                // The title is padded to 34 minus the amount length, so the amount ends at column
                // 34. Example: "Total" (5) with "12.50" (5) pads the title to 29 chars, and 29 + 5
                // = 34.
                String amountSt = trimStringToLength(title, MAX_CHARS_PER_LINE - amount.length(), true) + amount;
                title = amountSt;
            }
        }

        return printTextLine(fiskal, title, "");
    }

    /**
     * Fits a string to exactly targetLength: longer values keep their first targetLength chars,
     * shorter ones are padded with spaces on the side opposite the alignment.
     */
    private static String trimStringToLength(String value, int targetLength, boolean isLeftAlign) {
        int currentLength = value.length();
        if (currentLength == targetLength) return value;

        if (currentLength > targetLength) {
            // Cutting keeps the leading characters, so an over-long right-aligned number loses its
            // last digits.
            return value.substring(0, targetLength);
        } else {
            // "%Nc" with a space prints N chars in all, N−1 padding spaces plus the space itself;
            // N is at least 1 here because the value is shorter than the target.
            String spaceString = String.format("%" + (targetLength - currentLength) + "c", ' ');

            if (isLeftAlign) {
                value = value + spaceString;
            } else {
                value = spaceString + value;
            }
            return value;
        }
    }

    /**
     * Width of the longest two-decimal amount string among the items; 0 for an empty list.
     */
    private int getMaxAmountCharNum(ArrayList<FiskalData.DealItem> dealItems) {
        int maxCharNum = 0;
        for (int i = 0, iSize = dealItems.size(); i < iSize; i++) {
            FiskalData.DealItem dealItem = dealItems.get(i);

            int elementAmountCharNum = formatAmount(dealItem.amount).length();
            if (elementAmountCharNum > maxCharNum) {
                maxCharNum = elementAmountCharNum;
            }
        }
        return maxCharNum;
    }

    /**
     * Formats with FiskalData.formatBigDecimal at 2 decimals, so the width check and the printed
     * amounts use the same format.
     */
    private String formatAmount(BigDecimal amount) {
        return FiskalData.formatBigDecimal(amount, 2);
    }

    /**
     * Prints one item as two text lines: name plus VAT percent, then amount, unit, unit price and
     * total. The second row is padded to 34 chars.
     */
    private Result printItemAsText(FiskalProConnectionHelper fiskal, FiskalData.DealItem dealItem, int amountFieldLength, String currency) {
        // The percent is scaled by 100 and the cast truncates, so 0.2 becomes "20 %".
        String vatPercent2 = ((int) (dealItem.vatPercent * 100f)) + " %";

        logDebug("VAT PERCENT = " + dealItem.vatPercent);

        // 29 name chars, a space and the 4-char right-aligned VAT give a full first line.
        String nameString = trimStringToLength(dealItem.name, NAME_LENGTH, true);
        String vatString = trimStringToLength(vatPercent2, VAT_LENGTH, false);

        String itemString = nameString + " " + vatString;

        Result result = printTextLine(fiskal, itemString, "");
        if (result.isErrCritical()) return result;


        String amountString = formatAmount(dealItem.amount);
        // Right-aligned to the shared width, so all item rows of the document align on the decimal
        // point.
        amountString = trimStringToLength(amountString, amountFieldLength, false);

        String unitString = dealItem.unit;
        unitString = trimStringToLength(unitString, UNIT_LENGTH, true);

        String totalPriceString = FiskalData.formatBigDecimal(dealItem.totalPrice, 2);
        totalPriceString = trimStringToLength(totalPriceString, TOTAL_PRICE_LENGTH, false);

        // The unit price is derived as total / amount with 16 significant digits. The amount must
        // be non-zero, since BigDecimal.divide throws ArithmeticException on zero.
        BigDecimal unitPrice = dealItem.totalPrice.divide(dealItem.amount, MathContext.DECIMAL64);
        itemString = amountString + " " + unitString + " x ";

        String itemStringSuffixPrice = FiskalData.formatBigDecimal(unitPrice, 2);
        itemStringSuffixPrice = trimStringToLength(itemStringSuffixPrice, UNIT_PRICE_LENGTH, false);

        itemString += itemStringSuffixPrice;

        // The total fills the rest of the line. Example: a 6-char amount, "kg ", " x " and a
        // 7-char unit price use 6+1+3+3+7 = 20 chars, leaving 14 for the right-aligned total.
        String trimTotalPrice = trimStringToLength(totalPriceString, MAX_CHARS_PER_LINE - itemString.length(), false);

        itemString = itemString + trimTotalPrice;

        result = printTextLine(fiskal, itemString, "");
        logDebug(">" + itemString + "<, " + itemString.length());

        if (result.isErrCritical()) return result;

        return result;
    }

    /**
     * Prints issue date-time and sell date as two lines whose titles are padded to the same
     * length, so the dates start in the same column.
     */
    private Result printInvoiceDates(FiskalProConnectionHelper fiskal, FiskalData fiskalData) {
        Result printResult;

        String issueDateTitle = context.getString(R.string.receipt_title_debt_subtitle);
        String sellDateTitle = context.getString(R.string.signature_driver);

        int issueDateSize = issueDateTitle.length();
        int sellDateSize = sellDateTitle.length();

        // Only the shorter title is padded; with equal lengths neither changes.
        if (issueDateSize > sellDateSize) {
            sellDateTitle = trimStringToLength(sellDateTitle, issueDateSize, true);
        } else if (issueDateSize < sellDateSize) {
            issueDateTitle = trimStringToLength(issueDateTitle, sellDateSize, true);
        }

        String issueDateString = issueDateTitle + " " +
                formatDate(fiskalData.getIssueCalendar()) + " " +
                formatTime(fiskalData.getIssueCalendar());

        String sellDateString = sellDateTitle + " " +
                formatDate(fiskalData.getSellCalendar());

        printResult = printTextLine(fiskal, issueDateString, "");
        if (printResult.isErrCritical()) return printResult;

        printResult = printTextLine(fiskal, sellDateString, "");
        if (printResult.isErrCritical()) return printResult;

        return printResult;
    }

    /**
     * Cash buy layout: each title on its own line with its date below, so no alignment is needed.
     */
    private Result printBuyInCashDates(FiskalProConnectionHelper fiskal, FiskalData fiskalData) {
        Result printResult;

        String issueDateString =
                formatDate(fiskalData.getIssueCalendar()) + " " +
                        formatTime(fiskalData.getIssueCalendar());

        String sellDateString =
                formatDate(fiskalData.getSellCalendar());

        printResult = printTextLine(fiskal, context.getString(R.string.receipt_title_debt_subtitle), "");
        if (printResult.isErrCritical()) return printResult;

        printResult = printTextLine(fiskal, issueDateString, "");
        if (printResult.isErrCritical()) return printResult;

        printResult = printTextLine(fiskal, context.getString(R.string.receipt_signature_line4), "");
        if (printResult.isErrCritical()) return printResult;

        printResult = printTextLine(fiskal, sellDateString, "");
        if (printResult.isErrCritical()) return printResult;

        return printResult;
    }

    /**
     * Puts the issue title on the left and "dd.MM.yyyy HH:mm:ss" right-aligned on the same line.
     */
    private Result printIssueDateTimeInOneLine(FiskalProConnectionHelper fiskal, FiskalData fiskalData) {
        Result printResult;

        String issueDateString =
                formatDate(fiskalData.getIssueCalendar()) + " " +
                        formatTime(fiskalData.getIssueCalendar());


        printResult = printItemTitleLine(fiskal, context.getString(R.string.receipt_title_debt_subtitle), issueDateString);
        if (printResult.isErrCritical()) return printResult;

        return printResult;
    }

    /**
     * Day.month.year with zero padding; Calendar.MONTH is zero-based, hence +1, so March 5 is
     * "05.03.yyyy".
     */
    public static String formatDate(Calendar calendar) {
        return String.format("%02d.%02d.%04d",
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR));
    }

    /**
     * 24-hour time from HOUR_OF_DAY, zero-padded, such as "07:05:09".
     */
    public static String formatTime(Calendar calendar) {
        return String.format("%02d:%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }

    /**
     * Builds one VAT table row: a left-aligned 4-char percent, then base, VAT and total
     * right-aligned in 10 chars each, for 34 in total.
     */
    private String formatVATSumLine(String vatPercent, String base, String vat, String total) {
        String line = "";
        line += trimStringToLength(vatPercent, VAT_LENGTH, true);
        line += trimStringToLength(base, VAT_SUM_NUM_LENGTH, false);
        line += trimStringToLength(vat, VAT_SUM_NUM_LENGTH, false);
        line += trimStringToLength(total, VAT_SUM_NUM_LENGTH, false);
        return line;
    }

    /**
     * A header row of resource titles is followed by one row per VAT rate, stopping at the first
     * critical result.
     */
    private Result printVATSum(FiskalProConnectionHelper fiskal, FiskalData fiskalData) {
        Result printResult = printTextLine(fiskal, formatVATSumLine("%",
                context.getString(R.string.receipt_message_line1),
                context.getString(R.string.status_bar_notification_info_overflow),
                context.getString(R.string.signature_required_signatures_not_filled)), "");
        if (printResult.isErrCritical()) return printResult;

        for (int i = 0, iSize = fiskalData.getVatSumArr().size(); i < iSize; i++) {
            FiskalData.VatSum vatSum = fiskalData.getVatSumArr().get(i);

            // The rate is scaled by 100 and truncated to an int, so the percent column holds just
            // the number.
            String vatSumLine = formatVATSumLine((int) (vatSum.vatPercent * 100) + "",
                    FiskalData.formatBigDecimal(vatSum.base, 2),
                    FiskalData.formatBigDecimal(vatSum.vat, 2),
                    FiskalData.formatBigDecimal(vatSum.totalPrice, 2));

            printResult = printTextLine(fiskal, vatSumLine, "");
            if (printResult.isErrCritical()) return printResult;
        }

        return printResult;
    }

    /**
     * Prints a party block: a title line, name, address, IČO/DIČ line and optional VAT number,
     * then an optional premise block. The address getters are called without null checks.
     */
    private Result printCompany(FiskalProConnectionHelper fiskal, FiskalData.Address address, int titleResId, String subtitle) {
        Result printResult;

        // With an empty name the whole company part is skipped, but the premise part can still
        // print.
        if (!address.getName().isEmpty()) {
            if (subtitle.isEmpty()) {
                printResult = printTextLine(fiskal, context.getString(titleResId), "");
            } else {
                printResult = printItemTitleLine(fiskal, context.getString(titleResId), subtitle);
            }
            if (printResult.isErrCritical()) return printResult;

            printResult = printTextLine(fiskal, address.getName(), "");
            if (printResult.isErrCritical()) return printResult;

            printResult = printTextLine(fiskal, address.getAddress(), "");
            if (printResult.isErrCritical()) return printResult;

            // An empty id becomes " " rather than "", so the combined line still has a non-empty
            // title and amount to lay out.
            String ico = address.getIco().isEmpty() ? " " : context.getString(R.string.receipt_title_cash) + " " + address.getIco();
            String dic = address.getDic().isEmpty() ? " " : context.getString(R.string.signature_pad_button_delete) + " " + address.getDic();
            printItemTitleLine(fiskal, ico, dic);

            String vatNumber = address.getVatNumber();
            if(!vatNumber.isEmpty()) {
                printResult = printTextLine(fiskal, context.getString(R.string.receipt_title_cash_no_vat) + " " + vatNumber, "");
                if (printResult.isErrCritical()) return printResult;
            }
        }

        // The premise part is preceded by a blank line and a title line.
        if (!address.getPremiseName().isEmpty()) {
            printResult = printTextLine(fiskal, " ", "");
            if (printResult.isErrCritical()) return printResult;

            printResult = printTextLine(fiskal, context.getString(R.string.label_total_amount), "");
            if (printResult.isErrCritical()) return printResult;

            printResult = printTextLine(fiskal, address.getPremiseName(), "");
            if (printResult.isErrCritical()) return printResult;
            printResult = printTextLine(fiskal, address.getPremiseAddress(), "");
            if (printResult.isErrCritical()) return printResult;
        }

        // Returns success whenever no checked line was critical, including when both parts were
        // skipped.
        return new Result(6, "Customer printed");
    }

    /**
     * Convenience overload that resolves a string resource first; it needs the instance Context,
     * while the String overload is static.
     */
    private Result printTextLine(FiskalProConnectionHelper fiskal, int textId, String prefix) {
        return printTextLine(fiskal, context.getString(textId), prefix);
    }

    /**
     * Sends "FTEXT" + prefix + text as one line. Every caller in this class passes an empty
     * prefix.
     */
    private static Result printTextLine(FiskalProConnectionHelper fiskal, String text, String prefix) {
        Result result = null;
        // Empty text sends nothing and reports success, which is why blank lines are sent as " ".
        if (!text.isEmpty()) {
            result = fiskal.sendDataAndCheckResponseCode("FTEXT" + prefix + text);
        }
        if (result == null) {
            result = new Result(6, "Line printed OK");
        }
        return result;
    }

    /**
     * Sends one fiscal item as amount, name, quantity, an optional unit and then FITEMV1; the
     * device needs the commands in this order before the next item.
     */
    private Result printItem(FiskalProConnectionHelper fiskal, FiskalData.DealItem dealItem) {
        String itemA = "FITEMA" + FiskalData.formatBigDecimal(dealItem.totalPrice, 2);
        String itemT = "FITEMT" + dealItem.name;
        String itemQ = "FITEMQ" + FiskalData.formatBigDecimal(dealItem.amount, 2);
        String itemU = "FITEMU" + dealItem.unit;
        Result result;

        result = fiskal.sendDataAndCheckResponseCode(itemA);
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode(itemT);
        if (result.isErrCritical()) return result;

        result = fiskal.sendDataAndCheckResponseCode(itemQ);
        if (result.isErrCritical()) return result;

        // The unit command is left out for an empty unit, so the item then has four commands.
        if (!dealItem.unit.isEmpty()) {
            result = fiskal.sendDataAndCheckResponseCode(itemU);
            if (result.isErrCritical()) return result;
        }

        result = fiskal.sendDataAndCheckResponseCode("FITEMV1");
        if (result.isErrCritical()) return result;

        return new Result(6, "Item printed");
    }

    /**
     * Builds the day summary as text. The header comes first; the buyout/sell section and the
     * package section are printed only when they have entries; then currency, totals and the
     * invoice sums.
     */
    private Result printSummaryDocument(FiskalProConnectionHelper fiskal, FiskalSumData fiskalSumData) {
        Result printResult;

        String separatorLine = getSeparatorString("-");

        // Sent without a value, unlike the other documents, which append their document number.
        printResult = fiskal.sendDataAndCheckResponseCode("FTUID");
        if(printResult.isErrCritical()) return printResult;

        printResult = fiskal.sendDataAndCheckResponseCode("FSIMPNR" + INTEGRATOR_ID);
        if(printResult.isErrCritical()) return printResult;

        printResult = fiskal.sendDataAndCheckResponseCode("FTOPEN30");
        if(printResult.isErrCritical()) return printResult;

        printResult = printTextLine(fiskal, R.string.signature_driver_not_found, "");
        if(printResult.isErrCritical()) return printResult;

        printResult = printItemTitleLine(fiskal, context.getString(R.string.signature_driver_save_fail), fiskalSumData.getSupplierName());
        if(printResult.isErrCritical()) return printResult;

        printResult = printItemTitleLine(fiskal, context.getString(R.string.receipt_signature_line5), formatDate(fiskalSumData.getCollectionTime()));
        if(printResult.isErrCritical()) return printResult;

        printResult = printItemTitleLine(fiskal, context.getString(R.string.label_invoice_income), fiskalSumData.getFirstServedDate());
        if(printResult.isErrCritical()) return printResult;

        printResult = printItemTitleLine(fiskal, context.getString(R.string.signature_document_label_driver), fiskalSumData.getRouteName());
        if(printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, " ", "");

        // The section heading and separators appear when at least one of the two lists has items;
        // each list then prints under its own title only if non-empty.
        if (!fiskalSumData.getBuyouts().isEmpty() || !fiskalSumData.getSells().isEmpty()) {

            printResult = printItemTitleLine(fiskal, context.getString(R.string.receipt_table_header_vat), context.getString(R.string.receipt_issued2));
            if(printResult.isErrCritical()) return printResult;

            printTextLine(fiskal, separatorLine, "");

            if (!fiskalSumData.getBuyouts().isEmpty()) {
                printResult = printProductItems(fiskal, fiskalSumData.getBuyouts(), R.string.receipt_payment_paid);
                if(printResult.isErrCritical()) return printResult;
            }

            if (!fiskalSumData.getSells().isEmpty()) {
                printResult = printProductItems(fiskal, fiskalSumData.getSells(), R.string.signature_driver_can_not_edit);
                if(printResult.isErrCritical()) return printResult;
            }

            printTextLine(fiskal, separatorLine, "");
        }

        // Package balances are shown only when the list is non-empty.
        if (!fiskalSumData.getPackageList().isEmpty()) {

            printResult = printItemTitleLine(fiskal, context.getString(R.string.signature_customer_confirm_dialog_buyout),
                    context.getString(R.string.receipt_table_header_total));
            if(printResult.isErrCritical()) return printResult;

            printResult = printTextLine(fiskal, separatorLine, "");
            if(printResult.isErrCritical()) return printResult;

            printResult = printPackageList(fiskal, fiskalSumData.getPackageList());
            if(printResult.isErrCritical()) return printResult;

            printTextLine(fiskal, separatorLine, "");
        }

        // The currency heading and the money lines below are printed even when every list is
        // empty.
        printResult = printItemTitleLine(fiskal, context.getString(R.string.receipt_signature_line1), fiskalSumData.getCurrency());
        if(printResult.isErrCritical()) return printResult;

        printTextLine(fiskal, separatorLine, "");

        printResult = printTextLine(fiskal, R.string.receipt_rounding, "");
        if(printResult.isErrCritical()) return printResult;

        printResult = printMoneyLine(fiskal, R.string.receipt_total, fiskalSumData.getSellDealsTotalPrice());
        if(printResult.isErrCritical()) return printResult;

        printResult = printMoneyLine(fiskal, R.string.remote_synchronization_started, fiskalSumData.getBuyoutDealsTotalPrice());
        if(printResult.isErrCritical()) return printResult;

        printResult = printMoneyLine(fiskal, R.string.search_menu_title, fiskalSumData.getPaidDebt());
        if(printResult.isErrCritical()) return printResult;

        printResult = printMoneyLine(fiskal, R.string.service_not_available, fiskalSumData.getBalance());
        if(printResult.isErrCritical()) return printResult;

        printResult = printTextLine(fiskal, R.string.signature_button_change, "");
        if(printResult.isErrCritical()) return printResult;

        printResult = printMoneyLine(fiskal, R.string.service_notification_text, fiskalSumData.getInvoiceBuyouts());
        if(printResult.isErrCritical()) return printResult;

        printResult = printMoneyLine(fiskal, R.string.service_notification_title, fiskalSumData.getInvoiceSells());
        if(printResult.isErrCritical()) return printResult;

        printResult = fiskal.sendDataAndCheckResponseCode("FTCLOSE");
        if(printResult.isErrCritical()) return printResult;

        return printResult;
    }

    /**
     * Indents the title by three spaces and right-aligns the two-decimal amount on the same line.
     */
    private Result printMoneyLine(FiskalProConnectionHelper fiskal, int titleResId, BigDecimal amount) {
        String title = TAB_STRING + context.getString(titleResId);
        String amountString = FiskalData.formatBigDecimal(amount, 2);

        Result printResult = printItemTitleLine(fiskal, title, amountString);
        if(printResult.isErrCritical()) return printResult;

        return printResult;
    }

    /**
     * Prints a title and then each product indented with its amount and unit; the title line's
     * result is not checked.
     */
    private Result printProductItems(FiskalProConnectionHelper fiskal, ArrayList<FiskalSumData.ProductItem> productItems, int titleResId) {
        Result printResult;

        printTextLine(fiskal, titleResId, "");

        for (int i = 0, iSize = productItems.size(); i < iSize; i++) {
            FiskalSumData.ProductItem productItem = productItems.get(i);

            String name = TAB_STRING + productItem.name;
            // The amount is rounded half-up to a whole number, so 2.5 prints as 3 and 2.49 as 2.
            int amountRegular = productItem.amount.setScale(0, RoundingMode.HALF_UP).intValue();

            String amountSt = amountRegular + " " + productItem.unit;
            printResult = printItemTitleLine(fiskal, name, amountSt);
            if(printResult.isErrCritical()) return printResult;
        }

        return new Result(6, "Printed OK");
    }

    /**
     * Prints each package's balance with its sign flipped, right-aligned next to the name.
     */
    private Result printPackageList(FiskalProConnectionHelper fiskal, ArrayList<FiskalSumData.PackageItem> packageList) {
        Result printResult;

        for (int i = 0, iSize = packageList.size(); i < iSize; i++) {
            FiskalSumData.PackageItem packageItem = packageList.get(i);

            // A difference of 3 prints as "-3", -2 as "+2", and 0 as "0".
            int amount = -packageItem.difference;
            String amountSt;

            if (amount > 0) {
                amountSt = "+" + amount;
            } else {
                amountSt = "" + amount;
            }

            printResult = printItemTitleLine(fiskal, packageItem.name, amountSt);
            if(printResult.isErrCritical()) return printResult;
        }

        return new Result(6, "Printed OK");
    }

}
