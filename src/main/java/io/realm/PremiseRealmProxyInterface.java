/*
 * Declares the getter and setter pair Realm uses for every persisted field of a premise. A premise
 * links to most other models here: two contact persons, signers, seven opening-hours days, clean
 * and dirty oil info, franchise, supplier, customer, product prices, containers, pickup frequency
 * and color. Single references are plain object getters, and to-many references are RealmList.
 * Getters and setters mirror each other name for name, except stopovers, which is a RealmResults
 * with a getter but no setter.
 */
package io.realm;

import cz.callario.driver.datamodel.persisted.remote.Customer;
import cz.callario.driver.datamodel.persisted.remote.PremiseContactSigner;
import cz.callario.driver.datamodel.persisted.remote.Supplier;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.BarelScan;
import cz.callario.driver.datamodel.persisted.remote.dailypickup.Stopover;
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseCleanOilInfo;
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContactPerson;
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseContainer;
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseDirtyOilInfo;
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseOpeningHoursDay;
import cz.callario.driver.datamodel.persisted.remote.premise.PremiseProductPrice;
import cz.callario.driver.datamodel.persisted.remote.registers.Franchise;
import cz.callario.driver.datamodel.persisted.remote.registers.PickupFrequency;
import cz.callario.driver.datamodel.persisted.remote.registers.PremiseColor;

public interface PremiseRealmProxyInterface {
    /**
     * The key is a primitive long, unlike the String keys of the smaller premise records, so it
     * can never be null.
     */
    public long realmGet$key();
    public long realmGet$sourceId();
    /**
     * The three expense pairs below each hold a number with its version, all as nullable Longs.
     * Their local counterparts further down keep the numbers as Long but the versions as Integer,
     * so copying a version across needs a conversion.
     */
    public Long realmGet$expenseCashNumber();
    public Long realmGet$expenseCashVersion();
    public Long realmGet$expenseInvoiceNumber();
    public Long realmGet$expenseInvoiceVersion();
    public Long realmGet$expenseCashDebtNumber();
    public Long realmGet$expenseCashDebtVersion();
    public Long realmGet$localExpenseCashNumber();
    public Integer realmGet$localExpenseCashVersion();
    public Long realmGet$localExpenseInvoiceNumber();
    public Integer realmGet$localExpenseInvoiceVersion();
    public Long realmGet$localExpenseCashDebtNumber();
    public Integer realmGet$localExpenseCashDebtVersion();
    /**
     * The serverId is a nullable Long while sourceId is a primitive long, so a missing serverId
     * has to be handled apart from sourceId.
     */
    public Long realmGet$serverId();
    public String realmGet$identifier();
    public String realmGet$name();
    public String realmGet$photo();
    public String realmGet$country();
    public String realmGet$city();
    public String realmGet$zip();
    public String realmGet$street();
    public String realmGet$addressNote();
    /**
     * Longitude precedes latitude here, and both are nullable Doubles, so a premise can be stored
     * without any position.
     */
    public Double realmGet$locationLongitude();
    public Double realmGet$locationLatitude();
    public String realmGet$phone();
    public String realmGet$mobile();
    public String realmGet$website();
    /**
     * The fields qrDisp, contactSignerList, productPrices and premiseContainers are RealmList
     * to-many links, and each of their setters replaces the whole list.
     */
    public RealmList<BarelScan> realmGet$qrDisp();
    /**
     * The salesPerson and supplyPerson fields share the PremiseContactPerson type, so each is set
     * through its own link and they can point to different records.
     */
    public PremiseContactPerson realmGet$salesPerson();
    public PremiseContactPerson realmGet$supplyPerson();
    public RealmList<PremiseContactSigner> realmGet$contactSignerList();
    public Long realmGet$contractDate();
    public Double realmGet$fryerSize();
    /**
     * The two can-edit flags are primitive booleans, while the two default-invoice flags just
     * below are nullable Booleans. The default-invoice flags can be left unset and must be checked
     * before unboxing.
     */
    public boolean realmGet$canEditSelloutPrice();
    public boolean realmGet$canEditBuyoutPrice();
    public Boolean realmGet$defaultSelloutInvoice();
    public Boolean realmGet$defaultBuyoutInvoice();
    /**
     * The selloutMethod and buyoutMethod fields are primitive ints, so a method that was never set
     * reads as 0.
     */
    public int realmGet$selloutMethod();
    public int realmGet$buyoutMethod();
    public boolean realmGet$useDigitalDocuments();
    /**
     * Opening hours are seven separate single links rather than a list, so code walking the days
     * must choose the getter by its number, from 1 to 7.
     */
    public PremiseOpeningHoursDay realmGet$openingHours1();
    public PremiseOpeningHoursDay realmGet$openingHours2();
    public PremiseOpeningHoursDay realmGet$openingHours3();
    public PremiseOpeningHoursDay realmGet$openingHours4();
    public PremiseOpeningHoursDay realmGet$openingHours5();
    public PremiseOpeningHoursDay realmGet$openingHours6();
    public PremiseOpeningHoursDay realmGet$openingHours7();
    /**
     * The stopovers field has no matching setter, so it cannot be assigned through this interface
     * and is only read, as a RealmResults.
     */
    public RealmResults<Stopover> realmGet$stopovers();
    public String realmGet$note();
    public PremiseCleanOilInfo realmGet$cleanOil();
    public PremiseDirtyOilInfo realmGet$dirtyOil();
    public Franchise realmGet$franchise();
    public Supplier realmGet$supplier();
    public Customer realmGet$customer();
    /**
     * The customerId is a nullable Long kept beside the customer link, so the two are set
     * independently of each other.
     */
    public Long realmGet$customerId();
    public String realmGet$currency();
    public RealmList<PremiseProductPrice> realmGet$productPrices();
    public RealmList<PremiseContainer> realmGet$premiseContainers();
    public PickupFrequency realmGet$pickupFrequency();
    /**
     * The createdLocally and editedLocally fields are primitive flags, so they are never null.
     */
    public boolean realmGet$createdLocally();
    public boolean realmGet$editedLocally();
    /**
     * The iscc flag is a nullable Boolean, like the two default-invoice flags, so it has three
     * states: true, false and null.
     */
    public Boolean realmGet$iscc();
    public boolean realmGet$noSelfInvoicing();
    public PremiseColor realmGet$color();
    public String realmGet$otherGoods();
    public String realmGet$openingHoursNote();
    public String realmGet$cityCode();
    /**
     * Setters follow the getters one for one with the same types, so adding a field means adding
     * both halves of the pair.
     */
    public void realmSet$key(long value);
    public void realmSet$sourceId(long value);
    public void realmSet$expenseCashNumber(Long value);
    public void realmSet$expenseCashVersion(Long value);
    public void realmSet$expenseInvoiceNumber(Long value);
    public void realmSet$expenseInvoiceVersion(Long value);
    public void realmSet$expenseCashDebtNumber(Long value);
    public void realmSet$expenseCashDebtVersion(Long value);
    public void realmSet$localExpenseCashNumber(Long value);
    public void realmSet$localExpenseCashVersion(Integer value);
    public void realmSet$localExpenseInvoiceNumber(Long value);
    public void realmSet$localExpenseInvoiceVersion(Integer value);
    public void realmSet$localExpenseCashDebtNumber(Long value);
    public void realmSet$localExpenseCashDebtVersion(Integer value);
    public void realmSet$serverId(Long value);
    public void realmSet$identifier(String value);
    public void realmSet$name(String value);
    public void realmSet$photo(String value);
    public void realmSet$country(String value);
    public void realmSet$city(String value);
    public void realmSet$zip(String value);
    public void realmSet$street(String value);
    public void realmSet$addressNote(String value);
    public void realmSet$locationLongitude(Double value);
    public void realmSet$locationLatitude(Double value);
    public void realmSet$phone(String value);
    public void realmSet$mobile(String value);
    public void realmSet$website(String value);
    public void realmSet$qrDisp(RealmList<BarelScan> value);
    public void realmSet$salesPerson(PremiseContactPerson value);
    public void realmSet$supplyPerson(PremiseContactPerson value);
    public void realmSet$contactSignerList(RealmList<PremiseContactSigner> value);
    public void realmSet$contractDate(Long value);
    public void realmSet$fryerSize(Double value);
    public void realmSet$canEditSelloutPrice(boolean value);
    public void realmSet$canEditBuyoutPrice(boolean value);
    public void realmSet$defaultSelloutInvoice(Boolean value);
    public void realmSet$defaultBuyoutInvoice(Boolean value);
    public void realmSet$selloutMethod(int value);
    public void realmSet$buyoutMethod(int value);
    public void realmSet$useDigitalDocuments(boolean value);
    public void realmSet$openingHours1(PremiseOpeningHoursDay value);
    public void realmSet$openingHours2(PremiseOpeningHoursDay value);
    public void realmSet$openingHours3(PremiseOpeningHoursDay value);
    public void realmSet$openingHours4(PremiseOpeningHoursDay value);
    public void realmSet$openingHours5(PremiseOpeningHoursDay value);
    public void realmSet$openingHours6(PremiseOpeningHoursDay value);
    public void realmSet$openingHours7(PremiseOpeningHoursDay value);
    public void realmSet$note(String value);
    public void realmSet$cleanOil(PremiseCleanOilInfo value);
    public void realmSet$dirtyOil(PremiseDirtyOilInfo value);
    public void realmSet$franchise(Franchise value);
    public void realmSet$supplier(Supplier value);
    public void realmSet$customer(Customer value);
    public void realmSet$customerId(Long value);
    public void realmSet$currency(String value);
    public void realmSet$productPrices(RealmList<PremiseProductPrice> value);
    public void realmSet$premiseContainers(RealmList<PremiseContainer> value);
    public void realmSet$pickupFrequency(PickupFrequency value);
    public void realmSet$createdLocally(boolean value);
    public void realmSet$editedLocally(boolean value);
    public void realmSet$iscc(Boolean value);
    public void realmSet$noSelfInvoicing(boolean value);
    public void realmSet$color(PremiseColor value);
    public void realmSet$otherGoods(String value);
    public void realmSet$openingHoursNote(String value);
    public void realmSet$cityCode(String value);
}
