/*
 * Gathers what a fiscal document printout needs from a sale, buyout or package record into one
 * mutable holder: document number, customer and supplier addresses, currency, line items, VAT
 * totals, barrel QR codes and package differences. The sell and buy setters first pick a document
 * number. Then they, and the package setter, fill the customer, fill the supplier (falling back to
 * fixed defaults), load deals or packages, store the driver shortcut and log. The first failing
 * step returns its Result. Deal loading ends in calculateSumOfDeals, which builds the grand total
 * and one VAT group per rate. Getters hand out the live fields and lists.
 */
package cz.callario.driver.model.features.fiskalpro;

import android.os.SystemClock;

import cz.callario.driver.datamodel.persisted.remote.Customer;
import cz.callario.driver.datamodel.persisted.remote.Premise;
import cz.callario.driver.datamodel.persisted.remote.Product;
import cz.callario.driver.datamodel.persisted.remote.Supplier;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover;
import cz.callario.driver.model.features.fiskalpro.model.DocumentsData;
import cz.callario.driver.util.datamodel.CustomerUtilsKt;
import cz.callario.driver.util.datamodel.DealUtilsKt;
import cz.callario.driver.util.datamodel.PremiseUtilsKt;

import io.realm.RealmList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

/**
 * One set call fills the fields, and getters read them afterwards. Fields a given setter does not
 * touch keep what an earlier call left: sumKgString is written only on the buyout path,
 * packageItems only on the package path, and documentNumber never on the package path.
 */
public class FiskalData {

    private String driver               = "";
    private String documentNumber       = "";
    private String externalDocumentNumber = "";
    private Address customerFd          = new Address();
    private Address supplierFd          = new Address();
    private String currency             = "";
    /**
     * Sum of every deal item's totalPrice, recomputed from zero by calculateSumOfDeals; it stays 0
     * until deals are loaded.
     */
    private BigDecimal sumDealsTotalPrice  = new BigDecimal(0);
    private ArrayList<DealItem> dealItems   = new ArrayList<>(10);
    /**
     * Both calendars stay null until setTimeStamp or the mock data runs; their getters then
     * substitute the current time.
     */
    private Calendar issueCalendar      = null;
    private Calendar sellCalendar       = null;

    /**
     * Plain-string total weight of the buyout deals; remains empty after sell or package loading
     * on a fresh instance.
     */
    private String sumKgString = "";
    /**
     * Deal and package loading assign new lists here rather than clearing these, so a list
     * obtained earlier from a getter keeps its old contents.
     */
    private ArrayList<String> fullBarrelsQRs    = new ArrayList<>();
    private ArrayList<String> emptyBarrelsQRs   = new ArrayList<>();

    private ArrayList<PackageItem> packageItems = new ArrayList<>();

    /**
     * After calculateSumOfDeals this holds one entry per distinct VAT rate, highest rate first.
     */
    private ArrayList<VatSum> vatSumArr = new ArrayList<>(3);

    public String getDriver() {
        return driver;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getExternalDocumentNumber() {
        return externalDocumentNumber;
    }

    public Address getCustomerFd() {
        return customerFd;
    }

    public Address getSupplierFd() { return supplierFd; }

    public String getCurrency() {
        return currency;
    }

    public ArrayList<String> getFullBarrelsQRs() {
        return fullBarrelsQRs;
    }

    public ArrayList<String> getEmptyBarrelsQRs() {
        return emptyBarrelsQRs;
    }

    public BigDecimal getSumDealsTotalPrice() {
        return sumDealsTotalPrice;
    }

    public String getSumKgString() {
        return sumKgString;
    }

    public ArrayList<VatSum> getVatSumArr() {
        return vatSumArr;
    }

    public ArrayList<PackageItem> getPackageItems() {
        return packageItems;
    }

    /**
     * Always two decimals with a dot, e.g. a total of 1590 gives "1590.00".
     */
    public String getSumDealsTotalPriceStr() {
        return formatBigDecimal(sumDealsTotalPrice, 2);
    }

    public Calendar getIssueCalendar() {
        // Without a stored calendar, every call builds a new one for the current moment and does
        // not keep it, so two calls can return different times.
        if(issueCalendar == null) {
            return Calendar.getInstance(TimeZone.getDefault());
        } else {
            return issueCalendar;
        }
    }

    public Calendar getSellCalendar() {
        if(sellCalendar == null) {
            return Calendar.getInstance(TimeZone.getDefault());
        } else {
            return sellCalendar;
        }
    }

    public ArrayList<DealItem> getDealItems() {
        return dealItems;
    }


    /************************************ Logging datas ******************************************/

    public void logAll() {
        // Only the document number, currency, customer block and deal items are logged; supplier,
        // package items, VAT sums and barrel codes are not written.
        FiskalProPrintManager.logDebug("documentNumber = " + documentNumber);
        FiskalProPrintManager.logDebug("currency = " + currency);

        // Customer
        FiskalProPrintManager.logDebug("Customer");
        FiskalProPrintManager.logDebug("customerIco = " + customerFd.ico);
        FiskalProPrintManager.logDebug("customerDic = " + customerFd.dic);
        FiskalProPrintManager.logDebug("customerName = " + customerFd.name);
        FiskalProPrintManager.logDebug("customerAddress = " + customerFd.address);
        FiskalProPrintManager.logDebug("premiseName = " + customerFd.premiseName);
        FiskalProPrintManager.logDebug("premiseAddress = " + customerFd.premiseAddress);

        // ITEMS
        FiskalProPrintManager.logDebug("Items:");
        int size = dealItems.size();
        for (int i = 0; i < size; i++) {
            DealItem dealItem = dealItems.get(i);
            FiskalProPrintManager.logDebug((dealItem == null ? "DealItem == null" : dealItem.toString()));
        }
    }


    /************************************* Set data **********************************************/
    public Result setMockData() {
        // Fills fixed sample customer, items and totals without reading any source; supplier,
        // driver and barrel lists stay as they were, and the result is always OK.
        setNoDealMockData();
        setDealMockData();
        return new Result(6, "Mock data ok");
    }

    public Result setSellInvoiceData(DocumentsData.Sellout data) {
        // The session delivery's income invoice number is preferred, else the temporary receipt
        // number; an empty string means none was usable, and the method stops before any customer
        // data is touched.
        documentNumber = getInvoiceNumber(data);
        if(documentNumber.isEmpty()) {
            return new Result(-10006, "Bad income cash number");
        }

        // A customer failure (no stopover or no premise) aborts the whole document, whereas
        // supplier trouble below only triggers the default supplier.
        Result result = setCustomer(data.getStopover());
        if(!result.isOk()) {
            return result;
        }

        result = setSupplier(data.getStopover());
        // The supplier step never aborts: an error result, or the empty name setSupplier leaves
        // when the premise has no supplier, loads the default supplier instead.
        if (!result.isOk() || supplierFd.name.isEmpty()) {
            setDefaultSupplier();
        }

        // Deals are loaded after customer and supplier, so on a deal error those address blocks
        // already hold this document's data.
        result = setDeals(data);
        if(!result.isOk()) {
            return result;
        }

        // The driver shortcut is stored only after deals succeed; on any earlier failure it keeps
        // its previous value.
        driver = data.getSessionConfiguration().getUsernameShortcut();

        logAll();
        return new Result(6, "Data OK");
    }

    public Result setSellInCashData(DocumentsData.Sellout data) {
        // Same sequence as the invoice setter, but the number comes from the session delivery's
        // income cash number, falling back to the temporary receipt number.
        documentNumber = getIncomeCashNumber(data);
        if(documentNumber.isEmpty()) {
            return new Result(-10006, "Bad income cash number");
        }

        Result result = setCustomer(data.getStopover());
        if(!result.isOk()) {
            return result;
        }

        result = setSupplier(data.getStopover());
        if (!result.isOk() || supplierFd.name.isEmpty()) {
            setDefaultSupplier();
        }

        result = setDeals(data);
        if(!result.isOk()) {
            return result;
        }

        driver = data.getSessionConfiguration().getUsernameShortcut();

        logAll();
        return new Result(6, "Data OK");
    }

    public Result setBuyData(DocumentsData.Buyout data, boolean isCash) {
        // isCash selects the expense cash number, otherwise the expense invoice number; both fall
        // back to the temporary receipt number when the session value is absent.
        documentNumber = (isCash ? getBuyInCashNumber(data) : getBuyInvoiceNumber(data));
        if(documentNumber.isEmpty()) {
            return new Result(-10006, "Bad income cash number");
        }

        // Any exception while reading the external number, including one from a null session
        // delivery, is swallowed and leaves externalDocumentNumber at its earlier value ("" on a
        // fresh instance).
        try {
            externalDocumentNumber = data.getSessionDelivery().getExternalExpenseCashNumber();
        } catch (Exception e) {

        }

        Result result = setCustomer(data.getStopover());
        if(!result.isOk()) {
            return result;
        }

        result = setSupplier(data.getStopover());
        if (!result.isOk() || supplierFd.name.isEmpty()) {
            setDefaultSupplier();
        }

        // Unlike the sell path, buyout deals are read only from the session delivery, with no
        // fallback to the stopover's delivery.
        result = setDeals(data);
        if(!result.isOk()) {
            return result;
        }

        driver = data.getSessionConfiguration().getUsernameShortcut();

        logAll();
        return new Result(6, "Data OK");
    }

    public Result setPackageData(DocumentsData.Package data) {
        // A null record is rejected before anything is written; this path never sets
        // documentNumber.
        if(data == null) return new Result(-10006, "Data == null");

        Result result = setCustomer(data.getStopover());
        if(!result.isOk()) {
            return result;
        }

        result = setSupplier(data.getStopover());
        if (!result.isOk() || supplierFd.name.isEmpty()) {
            setDefaultSupplier();
        }

        result = setPackageItems(data);
        if(!result.isOk()) {
            return result;
        }

        driver = data.getSessionConfiguration().getUsernameShortcut();

        logAll();
        return new Result(6, "Data OK");
    }

    private Result setPackageItems(DocumentsData.Package data) {
        // The session delivery is preferred; only when it is null is the stopover's own delivery
        // used.
        Delivery delivery = data.getSessionDelivery();

        if (delivery == null) {
            Stopover stopover = data.getStopover();
            if (stopover == null) {
                FiskalProPrintManager.logDebug("stopover == null");
                return new Result(-10004, "stopover == null");
            }
            delivery = stopover.getDelivery();
        }

        if (delivery == null) {
            FiskalProPrintManager.logDebug("delivery == null");
            return new Result(-10011, "delivery == null");
        } else {
            RealmList<PackageInPremise> packageInPremises = delivery.getPackagesInPremise();
            if (packageInPremises == null) {
                FiskalProPrintManager.logDebug("packageInPremises == null");
                return new Result(-10012, "packageInPremises == null");
            }

            // Sets both calendars to the current time.
            setTimeStamp(delivery.getTimestamp());

            // Cleared first so repeated calls replace rather than accumulate items.
            packageItems.clear();

            int size = packageInPremises.size();
            for (int i = 0; i < size; i++) {
                PackageInPremise packageInPremise = packageInPremises.get(i);
                // Only packages with a non-null, non-zero difference become items, and negative
                // differences are kept as they are, e.g. a difference of -2 yields amount -2 while
                // 0 is skipped.
                if (packageInPremise.getDifference() == null || packageInPremise.getDifference() == 0)
                    continue;

                PackageItem item = new PackageItem();
                item.amount = packageInPremise.getDifference();
                item.name = getNotNullString(packageInPremise.getBookedPackage().getProduct().getName());

                packageItems.add(item);
            }

            // Barrel codes are collected even when no package item qualifies.
            fullBarrelsQRs = getListOfBarrels(delivery.getQrScanFull());
            emptyBarrelsQRs = getListOfBarrels(delivery.getQrScanEmpty());
        }

        return new Result(6, "Package data OK");
    }

    /**
     * Overwrites identity, name and address and sets paysVat to true; in the shown code this is
     * the only place the supplier's paysVat is written.
     */
    private void setDefaultSupplier() {
        supplierFd.ico = "12345678";
        supplierFd.dic = "CZ12345678";
        supplierFd.name = "Example Supplier, a.s.";
        supplierFd.address = "Ukázková 1/1, 100 00 Praha";
        supplierFd.paysVat = true;
    }

    /**
     * Copies identity, name and address from the premise's supplier; vatNumber, paysVat and the
     * premise fields of supplierFd are not touched. A missing supplier still returns OK and is
     * signalled only by the empty name.
     */
    private Result setSupplier(Stopover stopover) {
        if (stopover == null) {
            FiskalProPrintManager.logDebug("stopover == null");
            return new Result(-10004, "stopover == null");
        } else {
            Premise premise = stopover.getPremise();
            if (premise == null) {
                FiskalProPrintManager.logDebug("premise == null");
                return new Result(-10005, "premise == null");
            } else {
                Supplier supplier = premise.getSupplier();
                if (supplier != null) {
                    supplierFd.ico = getNotNullString(supplier.getIco());
                    supplierFd.dic = getNotNullString(supplier.getDic());
                    supplierFd.name = getNotNullString(supplier.getName());
                    supplierFd.address = getNotNullString(supplier.getFullAddress());
                } else {
                    // This message is logged when the supplier is missing; the name is cleared,
                    // which makes the caller fall back to the default.
                    supplierFd.name = "";
                    FiskalProPrintManager.logDebug("customer == null");
                }
            }
        }

        return new Result(6, "Customer OK");
    }

    /**
     * Premise name, premise address and currency are filled even when the premise has no customer;
     * a missing customer clears the customer fields instead of failing.
     */
    private Result setCustomer(Stopover stopover) {
        if (stopover == null) {
            FiskalProPrintManager.logDebug("stopover == null");
            return new Result(-10004, "stopover == null");
        } else {
            Premise premise = stopover.getPremise();
            if (premise == null) {
                FiskalProPrintManager.logDebug("premise == null");
                return new Result(-10005, "premise == null");
            } else {
                customerFd.premiseName = getNotNullString(premise.getName());
                customerFd.premiseAddress = getNotNullString(PremiseUtilsKt.toStringAddress(premise, true));
                currency = premise.getCurrency();

                Customer customer = premise.getCustomer();
                if(customer != null) {
                    customerFd.ico = getNotNullString(customer.getIco());
                    customerFd.dic = getNotNullString(customer.getDic());
                    customerFd.vatNumber = getNotNullString(customer.getVatNumber());
                    customerFd.name = getNotNullString(customer.getName());
                    customerFd.address = getNotNullString(CustomerUtilsKt.toStringAddress(customer, true));
                    // paysVat is taken from the customer only when one exists; otherwise it is
                    // reset to false.
                    customerFd.paysVat = customer.getPaysVat();
                } else {
                    // Clearing every identity field keeps values from a previous document off this
                    // one.
                    customerFd.ico = customerFd.dic = customerFd.vatNumber = customerFd.name = customerFd.address = "";
                    customerFd.paysVat = false;
                    FiskalProPrintManager.logDebug("customer == null");
                }
            }
        }

        return new Result(6, "Customer OK");
    }

    // The stamp is not used; both calendars are set to the current time.
    private void setTimeStamp(Long stamp) {
        issueCalendar = Calendar.getInstance(TimeZone.getDefault());
        sellCalendar = Calendar.getInstance(TimeZone.getDefault());
    }

    private Result setDeals(DocumentsData.Buyout data) {
        // Items are cleared before the delivery check, so a missing delivery leaves the list empty
        // and ends in the -10007 result below.
        dealItems.clear();
        Delivery delivery = data.getSessionDelivery();

        if (delivery != null) {
            setTimeStamp(delivery.getTimestamp());

            RealmList<Deal> deals = delivery.getBuyout();
            // An error from the item loop returns before weight and barrel codes are refreshed.
            Result result = setDeals(deals);
            if (!result.isOk()) {
                return result;
            }

            // The weight is summed over the same buyout deals that produced the items.
            sumKgString = DealUtilsKt.sumDealsTotalWeight(deals).toPlainString();
            fullBarrelsQRs = getListOfBarrels(delivery.getQrScanFull());
            emptyBarrelsQRs = getListOfBarrels(delivery.getQrScanEmpty());
        } else {
            FiskalProPrintManager.logDebug("delivery == null");
        }

        return (dealItems.size() > 0 ? new Result(6, "Data OK") :
                new Result(-10007, "SelloutData does not contain deals"));
    }

    /**
     * Always returns a new list: a null input gives an empty list, null scans are skipped, and
     * each QR string is added as returned, even if null. The local name shadows the field, which
     * only changes through the caller's assignment.
     */
    private ArrayList<String> getListOfBarrels(RealmList<BarelScan> barrelScans) {
        ArrayList<String> fullBarrelsQRs = new ArrayList<>(10);

        FiskalProPrintManager.logDebug("++++++++++ barrelScans.size() = " + (barrelScans == null ? "null" : barrelScans.size()));

        if (barrelScans != null) {
            int size = barrelScans.size();
            for (int i = 0; i < size; i++) {
                BarelScan barelScan = barrelScans.get(i);
                if (barelScan != null) {
                    String barelScanStr = barelScan.getQrCode();
                    FiskalProPrintManager.logDebug("QR code = " + barelScanStr);
                    fullBarrelsQRs.add(barelScanStr);
                }
            }
        }

        return fullBarrelsQRs;
    }

    /**
     * Sell deals come from the session delivery or, failing that, the stopover's delivery; this
     * path sets no weight and no barrel codes.
     */
    private Result setDeals(DocumentsData.Sellout data) {
        dealItems.clear();
        Delivery delivery = data.getSessionDelivery();

        if (delivery == null) {
            delivery = data.getStopover().getDelivery();
        }

        if (delivery != null) {
            setTimeStamp(delivery.getTimestamp());
            Result result = setDeals(delivery.getSells());
            if (!result.isOk()) {
                return result;
            }

        } else {
            FiskalProPrintManager.logDebug("delivery == null");
        }

        return (dealItems.size() > 0 ? new Result(6, "Data OK") :
                new Result(-10007, "SelloutData does not contain deals"));
    }

    /**
     * Appends to dealItems, which the callers have cleared. A null deal or product returns -10006
     * at once, leaving items added so far and skipping calculateSumOfDeals, so totals keep their
     * earlier values. An empty list returns OK with zero totals, which the callers turn into
     * -10007.
     */
    private Result setDeals(RealmList<Deal> deals) {
        int size = deals.size();
        for (int i = 0; i < size; i++) {
            Deal deal = deals.get(i);
            if (deal == null) {
                return new Result(-10006, "deal == null");
            }

            Product product = deal.getProduct();
            if (product == null) {
                return new Result(-10006, "deal.product == null");
            }

            DealItem dealItem = new DealItem();
            // This price is treated as VAT-inclusive when calculateSumOfDeals splits it into base
            // and VAT.
            dealItem.totalPrice = DealUtilsKt.totalPrice(deal);
            dealItem.amount = deal.getAmount();
            dealItem.name = (product.getShortName() == null ? "" : product.getShortName());
            dealItem.unit = product.getUnit();
            dealItem.vatPercent = product.getVat();
            // The rate is a fraction, so 0.20 maps to index 1 and 0.10 to index 2.
            dealItem.vatIndex = getVatIndex(dealItem.vatPercent);

            FiskalProPrintManager.logDebug("dealItem.vatPercent = " + dealItem.vatPercent);

            dealItems.add(dealItem);
        }

        calculateSumOfDeals();
        return new Result(6, "Deals OK");
    }

    private String getInvoiceNumber(DocumentsData.Sellout data) {
        // A null record yields "", which the caller reports as an error.
        if (data == null) return "";

        Long number = new Long(0);

        // A present session number wins even when it is not positive: session number 0 with
        // temporary number 55 gives "", because the fallback branch is not reached.
        if (data.getSessionDelivery() != null && data.getSessionDelivery().getIncomeInvoiceNumber() != null) {
            number = data.getSessionDelivery().getIncomeInvoiceNumber();
        } else if (data.getTempReceiptNumber() != null) {
            number = data.getTempReceiptNumber();
        }

        // A positive number becomes its decimal text, e.g. 1234 gives "1234"; zero or negative
        // gives "".
        return number <= 0 ? "" : number.toString();
    }

    private String getIncomeCashNumber(DocumentsData.Sellout data) {
        if (data == null) return "";

        Long number = new Long(0);

        // Same precedence and result rules as the invoice number, using the income cash number.
        if (data.getSessionDelivery() != null && data.getSessionDelivery().getIncomeCashNumber() != null) {
            number = data.getSessionDelivery().getIncomeCashNumber();
        } else if (data.getTempReceiptNumber() != null) {
            number = data.getTempReceiptNumber();
        }

        return number <= 0 ? "" : number.toString();
    }

    private String getBuyInCashNumber(DocumentsData.Buyout data) {
        if (data == null) return "";

        Long number = new Long(0);

        // Same precedence and result rules, using the expense cash number.
        if (data.getSessionDelivery() != null && data.getSessionDelivery().getExpenseCashNumber() != null) {
            number = data.getSessionDelivery().getExpenseCashNumber();
        } else if (data.getTempReceiptNumber() != null) {
            number = data.getTempReceiptNumber();
        }

        return number <= 0 ? "" : number.toString();
    }

    private String getBuyInvoiceNumber(DocumentsData.Buyout data) {
        if (data == null) return "";

        Long number = new Long(0);

        // Same precedence and result rules, using the expense invoice number.
        if (data.getSessionDelivery() != null && data.getSessionDelivery().getExpenseInvoiceNumber() != null) {
            number = data.getSessionDelivery().getExpenseInvoiceNumber();
        } else if (data.getTempReceiptNumber() != null) {
            number = data.getTempReceiptNumber();
        }

        return number <= 0 ? "" : number.toString();
    }


    private void setNoDealMockData() {
        // The suffix is the uptime in milliseconds modulo 1000, e.g. 123456 ms gives "202101456".
        documentNumber = "20210" + "1" + (SystemClock.elapsedRealtime() % 1000);
        currency = "EUR";

        customerFd.ico = "25846709";
        customerFd.dic = "SK25846709";
        customerFd.name = "Cool Housetrap s.r.o.";
        customerFd.address = "Štětínská 34, 123 45, Kežmarok";

        customerFd.premiseName = "Vratná Housetrap";
        customerFd.premiseAddress = "Vítězná 12, 165 00, Zázrivá";
    }

    private void setDealMockData() {
        DealItem dealItem1 = new DealItem();
        DealItem dealItem2 = new DealItem();
        DealItem dealItem3 = new DealItem();

        dealItems.clear();

        dealItem1.name = "Promona 5 L";
        dealItem1.totalPrice = new BigDecimal("90");
        dealItem1.amount = new BigDecimal("30");
        dealItem1.unit = "ks";
        // Rates are stored as fractions: 0.20f stands for 20 percent.
        dealItem1.vatPercent = 0.20f;
        dealItem1.vatIndex = 1;

        dealItems.add(dealItem1);

        dealItem2.name = "Palmolein 10";
        dealItem2.totalPrice = new BigDecimal("500");
        dealItem2.amount = new BigDecimal("100");
        dealItem2.unit = "ks";
        dealItem2.vatPercent = 0.20f;
        dealItem2.vatIndex = 1;

        dealItems.add(dealItem2);

        dealItem3.name = "Mogul 5w40";
        dealItem3.totalPrice = new BigDecimal("1000");
        dealItem3.amount = new BigDecimal("8");
        dealItem3.unit = "L";
        dealItem3.vatPercent = 0.10f;
        dealItem3.vatIndex = 2;

        dealItems.add(dealItem3);

        issueCalendar = Calendar.getInstance(TimeZone.getDefault());
        sellCalendar = Calendar.getInstance(TimeZone.getDefault());

        // For these items the grand total is 90 + 500 + 1000 = 1590, with VAT groups of 590 at
        // rate 0.20 and 1000 at rate 0.10.
        calculateSumOfDeals();
    }

    /**
     * Rebuilds the grand total and the per-rate groups from dealItems alone. Groups are merged
     * first, then each is split into base and VAT, then all are sorted.
     */
    private void calculateSumOfDeals() {
        // total Price
        sumDealsTotalPrice = new BigDecimal("0");

        // VAT SUM
        vatSumArr.clear();

        for (DealItem dealItem: dealItems) {
            sumDealsTotalPrice = sumDealsTotalPrice.add(dealItem.totalPrice);

            // The lookup removes a matching group from the list, and the add below puts it back,
            // so each rate appears once. Rates are compared by exact float equality, so values
            // that differ even slightly form separate groups.
            VatSum acVatItem = findVatAtVatSumArr(dealItem.vatPercent);
            if(acVatItem == null)
               acVatItem = new VatSum();

            acVatItem.vatPercent = dealItem.vatPercent;
            acVatItem.totalPrice = acVatItem.totalPrice.add(dealItem.totalPrice);

            vatSumArr.add(acVatItem);
        }

        int size = vatSumArr.size();
        for(int i = 0; i < size; i++) {
            VatSum vatItem = vatSumArr.get(i);

            try {
                // new BigDecimal(float) takes the float's exact binary value (0.2f is
                // 0.20000000298...). The base is total / (1 + rate) rounded HALF_UP to two
                // decimals, and VAT is the remainder, so base + vat always equals the total.
                // Example: 590 gives base 491.67 and VAT 98.33; 1000 at 0.10 gives 909.09 and
                // 90.91.
                BigDecimal vatBig = new BigDecimal(vatItem.vatPercent);
                vatBig = vatBig.add(new BigDecimal("1"));
                vatItem.base = vatItem.totalPrice.divide(vatBig, 2, RoundingMode.HALF_UP);

                vatItem.vat = vatItem.totalPrice.subtract(vatItem.base);

            } catch (Exception ex) {
                // If the split throws, e.g. a rate of -1 makes the divisor zero, the whole group
                // total is treated as base with zero VAT.
                FiskalProPrintManager.logDebug("calculateSumOfDeals, Error = " + ex.getMessage());

                vatItem.base = new BigDecimal(vatItem.totalPrice.toString());
                vatItem.vat = new BigDecimal("0");
                ex.printStackTrace();
            }
        }

        // Sorts in descending rate order, so the 0.20 group comes before the 0.10 group; equal
        // rates cannot occur here because they were merged above.
        Collections.sort(vatSumArr, (o1, o2) -> {
            if (o1.vatPercent < o2.vatPercent) {
                return 1;
            } else if (o1.vatPercent > o2.vatPercent) {
                return -1;
            }
            return 0;
        });
    }

    /**
     * Has a side effect: a found group is removed from vatSumArr, and the caller must add it back.
     */
    private VatSum findVatAtVatSumArr(float vatPercent) {
        int size = vatSumArr.size();
        for(int i = 0; i < size; i++) {
            VatSum vatItem = vatSumArr.get(i);
            if(vatItem.vatPercent == vatPercent) {
                vatSumArr.remove(i);
                return vatItem;
            }
        }

        return null;
    }

    /******************************************* HELP ********************************************/
    static class DealItem {
        float vatPercent;
        int vatIndex;
        String name;
        BigDecimal amount;
        BigDecimal totalPrice;
        String unit;


        @Override
        public String toString() {
            return "Name: " + name + ", amount = " + formatBigDecimal(amount, 2) + ", unit = " + unit +
                    ", totalPrice = " + formatBigDecimal(totalPrice, 2) + ", VAT = " + vatPercent +
                    ", vatIndex = " + vatIndex;
        }
    }

    /**
     * Per-rate totals: totalPrice is VAT-inclusive, and after calculateSumOfDeals base + vat
     * equals totalPrice.
     */
    static class VatSum {
        float vatPercent = 0.f;
        BigDecimal base = new BigDecimal("0");
        BigDecimal vat = new BigDecimal("0");
        BigDecimal totalPrice = new BigDecimal("0");
    }

    /**
     * amount is the signed package difference.
     */
    static class PackageItem {
        int amount = 0;
        String name = "";
    }

    /**
     * Shared shape for customer and supplier. vatNumber and the premise fields are filled only for
     * the customer, and the outer class writes the private fields directly.
     */
    static class Address {
        private String ico = "";
        private String dic = "";
        private String vatNumber = "";
        private boolean paysVat = false;

        private String name = "";
        private String address = "";

        private String premiseName = "";
        private String premiseAddress = "";

        public String getIco() {
            return ico;
        }

        public String getDic() {
            return dic;
        }

        public String getVatNumber() {
            return vatNumber;
        }

        public boolean isPaysVat() {
            return paysVat;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPremiseName() {
            return premiseName;
        }

        public String getPremiseAddress() {
            return premiseAddress;
        }
    }

    /*************************************** STATIC **********************************************/
    public static String formatBigDecimal(BigDecimal value, int scale)
    {
        DecimalFormat decimalFormat;

        // Scale 3 gives three decimals, and any other scale gives two, e.g. scale 0 and scale 2
        // both format 5 as "5.00".
        if(scale != 3) {
            decimalFormat = new DecimalFormat("##0.00");

        } else {
            decimalFormat = new DecimalFormat("##0.000");
        }

        // DecimalFormat uses the default locale's decimal separator, which can be a comma. The
        // patterns have no grouping, so replacing commas only turns that separator into a dot.
        // Rounding is HALF_EVEN, so 2.345 at two decimals becomes "2.34".
        return decimalFormat.format(value).replaceAll(",", ".");
    }

    public static String getNotNullString(String str) {
        return (str == null ? "" : str);
    }

    private int getVatIndex(float vatNumber) {
        // Converts the fraction to percent: 0.10f gives 10.0, below 15.1 so index 2; 0.20f gives
        // 20.0, so index 1. Only an exact zero gives 5, and a negative rate falls into index 2.
        float vatCent = vatNumber * 100.0f;
        int returnValue;

        if(vatCent == 0.0f)             returnValue = 5;         // OSVOBODENIE od dane
        else if(vatCent < 15.1f)        returnValue = 2;         // 10%
        else                            returnValue = 1;         // 20%

        return returnValue;
    }
}
