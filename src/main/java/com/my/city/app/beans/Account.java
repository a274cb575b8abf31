/*
 * Holds one account, either a utility account or a waste account as marked by accountType.
 * Alongside the type it keeps service and mailing addresses, holder details, load state, and
 * linked autopay, transaction, service and notification data. Callers fill it through setters or
 * the partial constructor and read formatted text back through getFullAddress, getTwoLinesAddress,
 * getDisplayName and getAccountTypeName. getDemoAccounts builds sample accounts by calling
 * getDemoAccount once per account and then overwriting its fields. The raw JSON is kept as a
 * string and reparsed on each read, and the load status reads as LOADING until one is set.
 */
package com.my.city.app.beans;

import android.text.TextUtils;

import com.my.city.app.Print;
import com.my.city.app.utilitybilling.model.UBAccountService;
import com.my.city.app.utilitybilling.model.UBAccountTransaction;
import com.my.city.app.utilitybilling.model.UBAutoPay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Account implements Serializable {

    public static final String ACCOUNT_TYPE = "account_type";
    /**
     * Type codes are compared case-insensitively by getAccountTypeName and getDemoAccounts, so
     * "ub" matches UB_ACCOUNT as well.
     */
    public static final String UB_ACCOUNT = "UB";
    public static final String WASTE_ACCOUNT = "WA";

    /**
     * Progress of loading an account's details; getLoadStatus covers the case where none has been
     * set.
     */
    public enum LoadStatus {LOADING, LOADED_SUCCESS, LOADED_FAIL}

    /**
     * Raw JSON kept as text and starting as "{}", so getRawData yields an empty object until
     * setRawData is called; each read parses a fresh copy, so changes made to a returned object
     * are not stored.
     */
    private String rawData = "{}";
    /**
     * Starts as "" rather than null because getAccountTypeName calls equalsIgnoreCase on it;
     * setting it to null would make that call throw.
     */
    private String accountType = "";
    private String userEmail = "";
    private String cityOfService = "";
    private String accountIdentifier = "";
    private String accountNumber = "";
    private String serviceAddress = "";
    private String serviceAddressCity = "";
    private String serviceAddressState = "";
    private String serviceAddressZip = "";
    /**
     * Fields from here on start as null, false or zero and stay so unless set, so their getters
     * can return null.
     */
    private String status;
    private boolean isDetailLoaded;
    private Calendar scheduledPaymentDate;
    private double pendingPaymentTotal;
    private String mailingAddress;
    private String mailingAddressCity;
    private String mailingAddressState;
    private String mailingAddressZip;
    private String firstName;
    private String lastName;
    private String SSN;
    private String driverLicenseNumber;
    private String driverLicenseState;
    private String phoneNumber;

    private String mailingAddressLine2;

    /**
     * Read back through getWasteLocationLat and getWasteLocationLng and left at 0.0 unless set;
     * the demo data sets them only for waste accounts.
     */
    private double latitude;
    private double longitude;

    private UBAutoPay autoPayInfo;

    private ArrayList<UBAccountTransaction> ubAccountTransactions;

    private String pdfInfo;

    private ArrayList<UBAccountService> UBAccountServices;

    private WasteNotificationInfo wasteNotificationInfo;

    private boolean hasServiceRequests;

    private boolean isOnAmp;

    public void setWasteNotificationInfo(WasteNotificationInfo wasteNotificationInfo) {
        this.wasteNotificationInfo = wasteNotificationInfo;
    }

    public WasteNotificationInfo getWasteNotificationInfo() {
        return this.wasteNotificationInfo;
    }

    /**
     * Joins the four service address parts with single spaces in street, city, state, zip order;
     * any exception inside is logged and "" returned instead.
     */
    public String getFullAddress() {
        try {
            return getServiceAddress() + " " + getServiceAddressCity() + " " + getServiceAddressState() + " " + getServiceAddressZip();
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return "";
    }

    /**
     * Builds a single sample account whose identifier is the current time in milliseconds as text,
     * so two accounts made in the same millisecond share an identifier.
     */
    public static Account getDemoAccount() {
        Account account = new Account();
        account.setAccountIdentifier(System.currentTimeMillis() + "");
        account.setAccountNumber("1001");
        account.setStatus("Active");
        account.setCityOfService("TylerTown");
        account.setServiceAddress("7205 Knight Drive");
        account.setServiceAddressCity("Tyler Town");
        account.setServiceAddressState("WA");
        account.setServiceAddressZip("98101");
        return account;
    }

    /**
     * Returns two sample utility accounts for UB, one sample waste account for WA (either in any
     * letter case) and an empty list for any other type; a null type throws inside the try, is
     * logged and also yields an empty list.
     */
    public static ArrayList<Account> getDemoAccounts(String serviceAccountType) {
        ArrayList<Account> accounts = new ArrayList<>();
        try {
            String[] serviceAddresses = {"123 Main St", "456 Yarrow St"};
            String[] mailingAddresses = {"456 Yarrow St", "123 Main St"};
            String[] cities = {"Lubbock", "Lubbock"};
            String[] states = {"TX", "TX"};
            double[] latitude = {33.5856272, 33.2075262};
            double[] longitude = {-101.8365359, -96.8963979};
            String[] zips = {"80005", "80005"};
            String[] phoneNumbers = {"(303)123-4567", "(406)123-4567"};
            String[] autoPayIDs = {"B15-000004-000", "mb1-112500-000"};


            // Each pass starts from getDemoAccount and overwrites its account number, holder
            // details and addresses with entry i of the parallel arrays, so every array must hold
            // at least two entries.
            if (serviceAccountType.equalsIgnoreCase(UB_ACCOUNT)) {
                for (int i = 0; i < 2; i++) {
                    Account account = Account.getDemoAccount();
                    account.setAccountType(UB_ACCOUNT);

                    account.setFirstName("Alex");
                    account.setLastName("Doe");
                    account.setSSN("123-45-6789");
                    account.setPhoneNumber(phoneNumbers[i]);
                    account.setDriverLicenseNumber("B10456");
                    account.setDriverLicenseState("TX");
                    account.setAccountNumber(autoPayIDs[i]);

                    account.setServiceAddress(serviceAddresses[i]);
                    account.setServiceAddressCity(cities[i]);
                    account.setServiceAddressState(states[i]);
                    account.setServiceAddressZip(zips[i]);

                    account.setMailingAddressLine1(mailingAddresses[i]);
                    account.setMailingAddressCity(cities[i]);
                    account.setMailingAddressState(states[i]);
                    account.setMailingAddressZip(zips[i]);

                    accounts.add(account);
                }
            }
            // Only index 0 is used, so the account number becomes "222-333-40"; waste accounts
            // also get coordinates and an empty raw JSON object, which the utility accounts above
            // do not.
            if (serviceAccountType.equalsIgnoreCase(WASTE_ACCOUNT)) {
                for (int i = 0; i < 1; i++) {
                    Account account = Account.getDemoAccount();
                    account.setAccountType(WASTE_ACCOUNT);
                    account.setAccountNumber("222-333-4" + i);
                    account.setServiceAddress(serviceAddresses[i]);
                    account.setServiceAddressCity(cities[i]);
                    account.setServiceAddressState(states[i]);
                    account.setServiceAddressZip(zips[i]);

                    account.setLatitude(latitude[i]);
                    account.setLongitude(longitude[i]);
                    account.setRawData(new JSONObject());

                    accounts.add(account);
                }
            }
        } catch (Exception e) {
            Print.printMessage(e);
        }
        return accounts;
    }

    /**
     * Both start null; getLoadStatus maps a null load status to LOADING.
     */
    private AccountFinancial accountFinancial;
    private LoadStatus loadStatus;

    public Account() {
    }

    public AccountFinancial getAccountFinancial() {
        return accountFinancial;
    }

    public void setAccountFinancial(AccountFinancial accountFinancial) {
        this.accountFinancial = accountFinancial;
    }

    // The extra amounts and dates are accepted but not stored.
    public Account(String userEmail, String cityOfService, String accountIdentifier, String accountNumber,
                   String serviceAddress, String serviceAddressCity, String serviceAddressState, String serviceAddressZip,
                   String status, boolean isDetailLoaded, double balance, double pastDueAmount, double lastPaymentAmount,
                   Calendar dueDate, Calendar lastPaymentDate, Calendar scheduledPaymentDate, double pendingPaymentTotal) {
        this.userEmail = userEmail;
        this.cityOfService = cityOfService;
        this.accountIdentifier = accountIdentifier;
        this.accountNumber = accountNumber;
        this.serviceAddress = serviceAddress;
        this.serviceAddressCity = serviceAddressCity;
        this.serviceAddressState = serviceAddressState;
        this.serviceAddressZip = serviceAddressZip;

        // accountType and rawData keep their defaults of "" and "{}", and the mailing, holder and
        // linked data fields stay null.
        this.status = status;
        this.isDetailLoaded = isDetailLoaded;
        this.scheduledPaymentDate = scheduledPaymentDate;
        this.pendingPaymentTotal = pendingPaymentTotal;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getCityOfService() {
        return cityOfService;
    }

    public void setCityOfService(String cityOfService) {
        this.cityOfService = cityOfService;
    }

    public String getAccountIdentifier() {
        return accountIdentifier;
    }

    public void setAccountIdentifier(String accountIdentifier) {
        this.accountIdentifier = accountIdentifier;
    }

    /**
     * TextUtils.isEmpty is true for null or a zero-length string, so a null account number reads
     * back as ""; getDisplayName reads the field directly and does not get this mapping.
     */
    public String getAccountNumber() {
        return TextUtils.isEmpty(accountNumber) ? "" : accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getServiceAddressCity() {
        return serviceAddressCity;
    }

    public void setServiceAddressCity(String serviceAddressCity) {
        this.serviceAddressCity = serviceAddressCity;
    }

    public String getServiceAddressState() {
        return serviceAddressState;
    }

    public void setServiceAddressState(String serviceAddressState) {
        this.serviceAddressState = serviceAddressState;
    }

    public String getServiceAddressZip() {
        return serviceAddressZip;
    }

    public void setServiceAddressZip(String serviceAddressZip) {
        this.serviceAddressZip = serviceAddressZip;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isDetailLoaded() {
        return isDetailLoaded;
    }

    public void setDetailLoaded(boolean detailLoaded) {
        isDetailLoaded = detailLoaded;
    }

    public Calendar getScheduledPaymentDate() {
        return scheduledPaymentDate;
    }

    public void setScheduledPaymentDate(Calendar scheduledPaymentDate) {
        this.scheduledPaymentDate = scheduledPaymentDate;
    }

    public double getPendingPaymentTotal() {
        return pendingPaymentTotal;
    }

    public void setPendingPaymentTotal(double pendingPaymentTotal) {
        this.pendingPaymentTotal = pendingPaymentTotal;
    }

    /**
     * Compares case-insensitively, so "wa" gives "Waste account"; the default "" and any unknown
     * code give "Account".
     */
    public String getAccountTypeName() {
        if (accountType.equalsIgnoreCase(UB_ACCOUNT)) {
            return "Utility account";
        }
        if (accountType.equalsIgnoreCase(WASTE_ACCOUNT)) {
            return "Waste account";
        }
        return "Account";
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Parses the stored text on every call, so each call returns a new object; stored text that is
     * not valid JSON makes this throw JSONException.
     */
    public JSONObject getRawData() throws JSONException {
        return new JSONObject(rawData);
    }

    /**
     * Stores the object's text form as it is at the time of the call, so later changes to the
     * passed object are not seen; a null argument throws.
     */
    public void setRawData(JSONObject rawData) {
        this.rawData = rawData.toString();
    }

    /**
     * Puts the street on the first line and city, state and zip on the second, skipping empty
     * parts; street "A", city "C", state "S", zip "Z" gives "A\nC, S Z". With no city the state
     * follows the street on the same line, and an empty street gives "" whatever the other parts
     * hold.
     */
    public String getTwoLinesAddress() {
        if (TextUtils.isEmpty(serviceAddress)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(serviceAddress);
        if (!TextUtils.isEmpty(serviceAddressCity)) {
            sb.append("\n");
            sb.append(serviceAddressCity);
        }
        if (!TextUtils.isEmpty(serviceAddressState)) {
            sb.append(", ");
            sb.append(serviceAddressState);
        }
        if (!TextUtils.isEmpty(serviceAddressZip)) {
            sb.append(" ");
            sb.append(serviceAddressZip);
        }
        return sb.toString();
    }

    /**
     * Sets the field that getMailingAddress reads; there is no setter named setMailingAddress.
     */
    public void setMailingAddressLine1(String mailingAddress) {
        this.mailingAddress = mailingAddress;
    }

    public String getMailingAddress() {
        return mailingAddress;
    }

    public String getMailingAddressCity() {
        return mailingAddressCity;
    }

    public void setMailingAddressCity(String cityMailing) {
        this.mailingAddressCity = cityMailing;
    }

    public String getMailingAddressState() {
        return mailingAddressState;
    }

    public void setMailingAddressState(String stateMailing) {
        this.mailingAddressState = stateMailing;
    }

    public String getMailingAddressZip() {
        return mailingAddressZip;
    }

    public void setMailingAddressZip(String zipMailing) {
        this.mailingAddressZip = zipMailing;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSSN() {
        return SSN;
    }

    public void setSSN(String SSN) {
        this.SSN = SSN;
    }

    public String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public String getDriverLicenseState() {
        return driverLicenseState;
    }

    public void setDriverLicenseState(String driverLicenseState) {
        this.driverLicenseState = driverLicenseState;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns the value stored by setLatitude.
     */
    public double getWasteLocationLat() {
        return this.latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the value stored by setLongitude.
     */
    public double getWasteLocationLng() {
        return this.longitude;
    }

    public String getMailingAddressLine2() {
        return mailingAddressLine2;
    }

    public void setMailingAddressLine2(String mailingAddressLine2) {
        this.mailingAddressLine2 = mailingAddressLine2;
    }

    public UBAutoPay getAutoPayInfo() {
        return autoPayInfo;
    }

    public void setAutoPayInfo(UBAutoPay autoPayInfo) {
        this.autoPayInfo = autoPayInfo;
    }

    /**
     * Joins the number and status around a bullet, so number "1001" and status "Active" give "1001
     * • Active"; a null field is shown as "null".
     */
    public String getDisplayName() {
        return this.accountNumber + " \u2022 " + this.status;
    }

    public void setUbAccountTransactions(ArrayList<UBAccountTransaction> ubAccountTransactions) {
        this.ubAccountTransactions = ubAccountTransactions;
    }

    public ArrayList<UBAccountTransaction> getUbAccountTransactions() {
        return ubAccountTransactions;
    }

    public String getPdfInfo() {
        return pdfInfo;
    }

    public void setPdfInfo(String pdfInfo) {
        this.pdfInfo = pdfInfo;
    }

    public void setUBAccountServices(ArrayList<UBAccountService> UBAccountServices) {
        this.UBAccountServices = UBAccountServices;
    }

    public ArrayList<UBAccountService> getUBAccountServices() {
        return this.UBAccountServices;
    }


    /**
     * A load status never set, or set to null, reads as LOADING, so a new account reports LOADING.
     */
    public LoadStatus getLoadStatus() {
        return loadStatus == null ? LoadStatus.LOADING : loadStatus;
    }

    public void setLoadStatus(LoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }

    /**
     * Returns the flag stored by setHasServiceRequests.
     */
    public boolean haServiceRequests() {
        return hasServiceRequests;
    }

    public void setHasServiceRequests(boolean hasServiceRequests) {
        this.hasServiceRequests = hasServiceRequests;
    }

    public boolean isOnAmp() {
        return isOnAmp;
    }

    public void setOnAmp(boolean onAmp) {
        isOnAmp = onAmp;
    }
}
