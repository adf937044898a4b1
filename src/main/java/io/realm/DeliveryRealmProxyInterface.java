/*
 * Declares the getter and setter pairs that Realm's proxy implements to read and write each stored
 * field of a delivery. A delivery links two Deal lists for sells and buyout, two BarelScan lists,
 * a PackageInPremise list and one EetReceipt. It also holds document numbers, signatures, document
 * file names, state and location. Boxed types let the numbers, paysVat, the timestamps and the
 * coordinates be null, while the invoiced flags are primitives that cannot be null.
 */
package io.realm;

import cz.callario.driver.datamodel.persisted.EetReceipt;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Deal;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.PackageInPremise;

public interface DeliveryRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    /**
     * Sold deals. Buyout below is a second Deal list with its own invoiced flag, so the two sets
     * of deals and their invoicing are stored apart.
     */
    public RealmList<Deal> realmGet$sells();
    public void realmSet$sells(RealmList<Deal> value);
    public boolean realmGet$sellInvoiced();
    public void realmSet$sellInvoiced(boolean value);
    /**
     * Empty and full scans are kept in two separate BarelScan lists rather than in one list.
     */
    public RealmList<BarelScan> realmGet$qrScanEmpty();
    public void realmSet$qrScanEmpty(RealmList<BarelScan> value);
    public RealmList<BarelScan> realmGet$qrScanFull();
    public void realmSet$qrScanFull(RealmList<BarelScan> value);
    /**
     * Four document numbers, one for each pairing of income or expense with invoice or cash, plus
     * expenseCashDebtNumber further down; each is a Long that may be null.
     */
    public Long realmGet$incomeInvoiceNumber();
    public void realmSet$incomeInvoiceNumber(Long value);
    public Long realmGet$incomeCashNumber();
    public void realmSet$incomeCashNumber(Long value);
    public Long realmGet$expenseInvoiceNumber();
    public void realmSet$expenseInvoiceNumber(Long value);
    public Long realmGet$expenseCashNumber();
    public void realmSet$expenseCashNumber(Long value);
    public RealmList<Deal> realmGet$buyout();
    public void realmSet$buyout(RealmList<Deal> value);
    public boolean realmGet$buyoutInvoiced();
    public void realmSet$buyoutInvoiced(boolean value);
    /**
     * Paid claim and paid debt amounts are stored as Strings, like the amount and price fields of
     * Deal.
     */
    public String realmGet$paidClaimField();
    public void realmSet$paidClaimField(String value);
    public String realmGet$paidDebtField();
    public void realmSet$paidDebtField(String value);
    public Long realmGet$expenseCashDebtNumber();
    public void realmSet$expenseCashDebtNumber(Long value);
    public RealmList<PackageInPremise> realmGet$packagesInPremise();
    public void realmSet$packagesInPremise(RealmList<PackageInPremise> value);
    /**
     * Each signatory name pairs with a byte[] signature, one pair each for the packages, sellout
     * and buyout sections.
     */
    public String realmGet$customersPackagesSignatoryName();
    public void realmSet$customersPackagesSignatoryName(String value);
    public byte[] realmGet$customersPackagesSignature();
    public void realmSet$customersPackagesSignature(byte[] value);
    public String realmGet$customersSelloutSignatoryName();
    public void realmSet$customersSelloutSignatoryName(String value);
    public byte[] realmGet$customersSelloutSignature();
    public void realmSet$customersSelloutSignature(byte[] value);
    public String realmGet$customersBuyoutSignatoryName();
    public void realmSet$customersBuyoutSignatoryName(String value);
    public byte[] realmGet$customersBuyoutSignature();
    public void realmSet$customersBuyoutSignature(byte[] value);
    public String realmGet$driversNote();
    public void realmSet$driversNote(String value);
    /**
     * The driver's signature has no matching signatory name, unlike the three customer signatures
     * above.
     */
    public byte[] realmGet$driversSignature();
    public void realmSet$driversSignature(byte[] value);
    public String realmGet$qrStatus();
    public void realmSet$qrStatus(String value);
    public String realmGet$selloutDocumentFile();
    public void realmSet$selloutDocumentFile(String value);
    public String realmGet$buyoutDocumentFile();
    public void realmSet$buyoutDocumentFile(String value);
    public String realmGet$packagesDocumentFile();
    public void realmSet$packagesDocumentFile(String value);
    /**
     * Boxed Boolean, so paysVat can be true, false or null.
     */
    public Boolean realmGet$paysVat();
    public void realmSet$paysVat(Boolean value);
    public EetReceipt realmGet$eetReceipt();
    public void realmSet$eetReceipt(EetReceipt value);
    public String realmGet$exceptionReason();
    public void realmSet$exceptionReason(String value);
    public String realmGet$state();
    public void realmSet$state(String value);
    /**
     * Two separate nullable timestamps, the record's own and the time of taxable supply.
     */
    public Long realmGet$timestamp();
    public void realmSet$timestamp(Long value);
    public Long realmGet$timestampOfTaxableSupply();
    public void realmSet$timestampOfTaxableSupply(Long value);
    /**
     * Latitude, longitude and accuracy are separate nullable Doubles, so any one of them can be
     * absent on its own.
     */
    public Double realmGet$locationLatitude();
    public void realmSet$locationLatitude(Double value);
    public Double realmGet$locationLongitude();
    public void realmSet$locationLongitude(Double value);
    public Double realmGet$locationAccuracy();
    public void realmSet$locationAccuracy(Double value);
}
