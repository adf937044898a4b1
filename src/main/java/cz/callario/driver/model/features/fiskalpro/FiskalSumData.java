/*
 * Gathers one daily pickup into summary values: supplier, collection time, currency, first served
 * date, a shortened route name, deal lines split by product direction, package differences and
 * money totals. setSummaryData() must run first; until then the strings are null and the totals
 * zero. The lists and totals accumulate on the instance, so a second call appends to them rather
 * than replacing them. Problems come back as a BAD_DATA Result instead of an exception, and any
 * fields filled before the failure keep their values.
 */
package cz.callario.driver.model.features.fiskalpro;

import android.content.Context;
import android.text.format.DateFormat;

import cz.callario.driver.R;
import cz.callario.driver.datamodel.persisted.remote.DailyPickup;
import cz.callario.driver.datamodel.persisted.remote.Product;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Delivery;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover;
import cz.callario.driver.util.SummaryDocumentUtils;
import cz.callario.driver.util.datamodel.DealUtilsKt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FiskalSumData {

    private Calendar collectionTime;
    private String currency;
    private String supplierName;
    private String firstServedDate;
    private String routeName;
    /**
     * Direction 1 products go to buyouts and direction 2 products go to sells.
     */
    private ArrayList<ProductItem> buyouts = new ArrayList<>(20);
    private ArrayList<ProductItem> sells = new ArrayList<>(20);
    private ArrayList<PackageItem> packageList = new ArrayList<>(5);

    // Variables for calculation of final totals
    private BigDecimal sellDealsTotalPrice = new BigDecimal("0");  // no invoice
    private BigDecimal buyoutDealsTotalPrice = new BigDecimal("0"); // no invoice
    /**
     * Summed from every delivery, whether or not it was invoiced.
     */
    private BigDecimal paidDebt = new BigDecimal("0");
    /**
     * Set only once all deliveries are summed: non-invoiced sells minus non-invoiced buyouts minus
     * paid debt.
     */
    private BigDecimal balance = new BigDecimal("0");
    /**
     * Totals from invoiced deliveries, computed by sumDealsTotalPrice with its flag set to true.
     */
    private BigDecimal invoiceBuyouts = new BigDecimal("0"); // with invoice
    private BigDecimal invoiceSells = new BigDecimal("0"); // with invoice

    public String getSupplierName() {
        return supplierName;
    }

    public String getRouteName() {
        return routeName;
    }

    public Calendar getCollectionTime() {
        return collectionTime;
    }

    public String getFirstServedDate() {
        return firstServedDate;
    }

    public ArrayList<ProductItem> getBuyouts() {
        return buyouts;
    }

    public ArrayList<ProductItem> getSells() {
        return sells;
    }

    public ArrayList<PackageItem> getPackageList() {
        return packageList;
    }

    public BigDecimal getSellDealsTotalPrice() {
        return sellDealsTotalPrice;
    }

    public BigDecimal getBuyoutDealsTotalPrice() {
        return buyoutDealsTotalPrice;
    }

    public BigDecimal getPaidDebt() {
        return paidDebt;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public BigDecimal getInvoiceBuyouts() {
        return invoiceBuyouts;
    }

    public BigDecimal getInvoiceSells() {
        return invoiceSells;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The null checks run in order, so the first null argument decides the message. Deals are
     * reported as "products" and package records as "packages".
     */
    public Result setSummaryData(Context context, List<Delivery> deliveries, List<Deal> deals, List<PackageInPremise> packageInPremises, DailyPickup dailyPickup, String supplierName) {

        if (dailyPickup == null) {
            return new Result(Result.BAD_DATA, "dailyPickup == null");

        } else if (deliveries == null) {
            return new Result(Result.BAD_DATA, "deliveries == null");

        } else if (deals == null) {
            return new Result(Result.BAD_DATA, "products == null");

        } else if (packageInPremises == null) {
            return new Result(Result.BAD_DATA, "packages == null");
        }

        // gets supplier name
        this.supplierName = supplierName;

        // collection time
        collectionTime = Calendar.getInstance(TimeZone.getDefault());
        // The pickup timestamp is taken as epoch milliseconds and shown in the device's default
        // time zone.
        collectionTime.setTimeInMillis(dailyPickup.getTimestamp());

        // currency of the first stopover's premise
        try {
            // Any exception in this chain, such as having no stopovers or no premise, leaves
            // currency null.
            currency = ((Stopover) dailyPickup.getStopovers().first()).getPremise().getCurrency();

        } catch (Exception e) {
            e.printStackTrace();
            currency = null;
        }

        // fall back to the default currency sign for documents
        if (currency == null) {
            // Falls back to the default currency sign from the app's resources.
            currency = context.getString(R.string.sign_documents);
        }

        // first served date of collected trip
        firstServedDate = SummaryDocumentUtils.INSTANCE.getFirstServedDateString(context, DateFormat.getDateFormat(context), deliveries.toArray(new Delivery[0]));

        // collected route name
        routeName = dailyPickup.getRoute().getName();
        // Longer names are cut to 22 characters plus "...", so a 30-character name becomes exactly
        // 25 characters.
        if (routeName.length() > 25) {
            routeName = routeName.substring(0, 22) + "...";
        }

        // fills buyouts and sells arrays
        try {
            for (int i = 0, len = deals.size(); i < len; i++) {
                Deal deal = deals.get(i);
                Product product = deal.getProduct();
                ProductItem productItem = new ProductItem();
                productItem.name = product.getShortName();
                productItem.amount = deal.getAmount();
                productItem.unit = product.getUnit();

                // A product with any other direction is added to neither list.
                if (product.getDirection() == 1) {
                    buyouts.add(productItem);
                }

                if (product.getDirection() == 2) {
                    sells.add(productItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new Result(Result.BAD_DATA, "Products error");
        }

        // fills package array
        try {
            for (int i = 0, len = packageInPremises.size(); i < len; i++) {
                PackageInPremise packageInPremise = packageInPremises.get(i);
                Product product = packageInPremise.getBookedPackage().getProduct();

                // Packages whose booking has no product are skipped.
                if (product != null) {
                    PackageItem packageItem = new PackageItem();
                    packageItem.name = product.getShortName();
                    packageItem.difference = packageInPremise.getDifference();
                    packageList.add(packageItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new Result(Result.BAD_DATA, "Packages error");
        }

        // deliveries, to calculate final totals
        try {
            for (int i = 0, len = deliveries.size(); i < len; i++) {

                Delivery delivery = deliveries.get(i);

                // Each delivery's sells count either here or in invoiceSells, depending on its
                // flag, never in both. The same holds for buyouts.
                if (!delivery.getSellInvoiced()) { // invoiced deals are counted separately
                    sellDealsTotalPrice = sellDealsTotalPrice.add(DealUtilsKt.sumDealsTotalPrice(delivery.getSells(), false, currency));
                }
                if (!delivery.getBuyoutInvoiced()) {
                    buyoutDealsTotalPrice = buyoutDealsTotalPrice.add(DealUtilsKt.sumDealsTotalPrice(delivery.getBuyout(), false, currency));
                }

                paidDebt = paidDebt.add(delivery.getPaidDebt());

                if (delivery.getBuyoutInvoiced()) {
                    invoiceBuyouts = invoiceBuyouts.add(DealUtilsKt.sumDealsTotalPrice(delivery.getBuyout(), true, currency));
                }
                if (delivery.getSellInvoiced()) {
                    invoiceSells = invoiceSells.add(DealUtilsKt.sumDealsTotalPrice(delivery.getSells(), true, currency));
                }
            }

            // For example, sells of 100, buyouts of 30 and paid debt of 20 give a balance of 50.
            balance = sellDealsTotalPrice.subtract(buyoutDealsTotalPrice).subtract(paidDebt);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here leaves the totals summed so far in place, and balance stays unset.
            return new Result(Result.BAD_DATA, "Packages error");
        }

        return new Result(Result.OK, "Data OK");
    }

    /**
     * One deal line: the short name and unit come from the product, and the amount comes from the
     * deal.
     */
    static class ProductItem {
        String name;
        String unit;
        BigDecimal amount;
    }

    /**
     * One package line: the product's short name and the premise's difference count.
     */
    static class PackageItem {
        String name;
        int difference;
    }
}
