/*
 * A serializable record of one quotation, held as flat strings: the issuing company's details,
 * header, date and serial number, PO/SO, client details, the letter lines, discount, up to three
 * taxes with their values, total, closing message and validity. Nothing here computes totals or
 * checks values. QuotationListAdapter reads header, serialNo, clientCompanyName, total and date to
 * show and filter rows, and id to open or delete one.
 */
package app.quotation.list;

import java.io.Serializable;

/**
 * One row of manage_quotation. A quotation made with type "ads" is the ad row of a list.
 */
public class Quotation implements Serializable {

    /**
     * Set only by the one-argument constructor and never by a setter; the list adapter treats
     * "ads" as an ad row and anything else, null included, as a quotation.
     */
    private String type;
    /**
     * Passed as the "quoId" extra when the quotation is opened or edited, and used to delete both
     * the quotation and its products.
     */
    private String id;
    private String mainUserId;
    private String userId;
    private String companyId;
    /**
     * The issuing company's details are held as strings on the quotation itself, not as a
     * reference to a Company object.
     */
    private String companyName;
    private String companyGstTaxNumber;
    private String companyStreet;
    private String companyTown;
    private String companyAddress;
    private String companyMobile;
    private String companyEmail;
    private String companyWebsite;
    /**
     * The list joins header and serialNo with one space as the row number, so header "QT" and
     * serial "12" show as "QT 12".
     */
    private String header;
    /**
     * A plain string; the list filter matches it as text, not as a date.
     */
    private String date;
    private String serialNo;
    private String poSo;
    /**
     * Client details are stored as entered; clientCompanyName is the one the list shows and
     * searches.
     */
    private String clientAttention;
    private String clientCompanyName;
    private String clientGstTaxNumber;
    private String clientContactNo;
    private String clientEmail;
    private String clientAddress;
    /**
     * The four dear fields are free text; nothing here joins or checks them.
     */
    private String dearName;
    private String dearMessage;
    private String dearThanks;
    private String dearSenderName;
    /**
     * Percent and amount are both stored, and nothing here keeps one consistent with the other.
     */
    private String discountPercent;
    private String discountAmount;
    /**
     * Three fixed tax slots, each a name with its value; an unused slot holds whatever string or
     * null was passed.
     */
    private String tax1;
    private String taxValue1;
    private String tax2;
    private String taxValue2;
    private String tax3;
    private String taxValue3;
    /**
     * May carry symbols or separators: the list keeps only digits and dots before parsing, so
     * "$1,250.50" becomes 1250.5. The list needs it non-null.
     */
    private String total;
    private String thankMessage;
    private String validUpto;

    /**
     * Leaves every field null, to be filled by setters; type cannot be set this way.
     */
    public Quotation() {
    }

    /**
     * Only type is set, so an ad row has null header, serial and total; the list neither binds nor
     * searches such rows.
     */
    public Quotation(String type) {
        this.type = type;
    }

    /**
     * Takes every field except type, in declaration order, 37 strings in all; a swapped pair
     * compiles unnoticed because every parameter is a string.
     */
    public Quotation(String id, String mainUserId, String userId, String companyId, String companyName, String companyGstTaxNumber, String companyStreet, String companyTown, String companyAddress, String companyMobile, String companyEmail, String companyWebsite, String header, String date, String serialNo, String poSo, String clientAttention, String clientCompanyName, String clientGstTaxNumber, String clientContactNo, String clientEmail, String clientAddress, String dearName, String dearMessage, String dearThanks, String dearSenderName, String discountPercent, String discountAmount, String tax1, String taxValue1, String tax2, String taxValue2, String tax3, String taxValue3, String total, String thankMessage, String validUpto) {
        this.id = id;
        this.mainUserId = mainUserId;
        this.userId = userId;
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyGstTaxNumber = companyGstTaxNumber;
        this.companyStreet = companyStreet;
        this.companyTown = companyTown;
        this.companyAddress = companyAddress;
        this.companyMobile = companyMobile;
        this.companyEmail = companyEmail;
        this.companyWebsite = companyWebsite;
        this.header = header;
        this.date = date;
        this.serialNo = serialNo;
        this.poSo = poSo;
        this.clientAttention = clientAttention;
        this.clientCompanyName = clientCompanyName;
        this.clientGstTaxNumber = clientGstTaxNumber;
        this.clientContactNo = clientContactNo;
        this.clientEmail = clientEmail;
        this.clientAddress = clientAddress;
        this.dearName = dearName;
        this.dearMessage = dearMessage;
        this.dearThanks = dearThanks;
        this.dearSenderName = dearSenderName;
        this.discountPercent = discountPercent;
        this.discountAmount = discountAmount;
        this.tax1 = tax1;
        this.taxValue1 = taxValue1;
        this.tax2 = tax2;
        this.taxValue2 = taxValue2;
        this.tax3 = tax3;
        this.taxValue3 = taxValue3;
        this.total = total;
        this.thankMessage = thankMessage;
        this.validUpto = validUpto;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyGstTaxNumber() {
        return companyGstTaxNumber;
    }

    public String getCompanyStreet() {
        return companyStreet;
    }

    public String getCompanyTown() {
        return companyTown;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyMobile() {
        return companyMobile;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public String getCompanyWebsite() {
        return companyWebsite;
    }

    public String getHeader() {
        return header;
    }

    public String getDate() {
        return date;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getPoSo() {
        return poSo;
    }

    public String getClientAttention() {
        return clientAttention;
    }

    public String getClientCompanyName() {
        return clientCompanyName;
    }

    public String getClientGstTaxNumber() {
        return clientGstTaxNumber;
    }

    public String getClientContactNo() {
        return clientContactNo;
    }

    public String getClientEmail() {
        return clientEmail;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public String getDearName() {
        return dearName;
    }

    public String getDearMessage() {
        return dearMessage;
    }

    public String getDearThanks() {
        return dearThanks;
    }

    public String getDearSenderName() {
        return dearSenderName;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getTax1() {
        return tax1;
    }

    public String getTaxValue1() {
        return taxValue1;
    }

    public String getTax2() {
        return tax2;
    }

    public String getTaxValue2() {
        return taxValue2;
    }

    public String getTax3() {
        return tax3;
    }

    public String getTaxValue3() {
        return taxValue3;
    }

    /**
     * Returned as stored, including any currency text; callers parse it themselves.
     */
    public String getTotal() {
        return total;
    }

    public String getThankMessage() {
        return thankMessage;
    }

    public String getValidUpto() {
        return validUpto;
    }

    /**
     * Setters cover every field but type; each stores its argument as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyGstTaxNumber(String companyGstTaxNumber) {
        this.companyGstTaxNumber = companyGstTaxNumber;
    }

    public void setCompanyStreet(String companyStreet) {
        this.companyStreet = companyStreet;
    }

    public void setCompanyTown(String companyTown) {
        this.companyTown = companyTown;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyMobile(String companyMobile) {
        this.companyMobile = companyMobile;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public void setCompanyWebsite(String companyWebsite) {
        this.companyWebsite = companyWebsite;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Also shown in the delete prompt, as "Do you want to delete #12 ?" for serial "12".
     */
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setPoSo(String poSo) {
        this.poSo = poSo;
    }

    public void setClientAttention(String clientAttention) {
        this.clientAttention = clientAttention;
    }

    public void setClientCompanyName(String clientCompanyName) {
        this.clientCompanyName = clientCompanyName;
    }

    public void setClientGstTaxNumber(String clientGstTaxNumber) {
        this.clientGstTaxNumber = clientGstTaxNumber;
    }

    public void setClientContactNo(String clientContactNo) {
        this.clientContactNo = clientContactNo;
    }

    public void setClientEmail(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public void setDearName(String dearName) {
        this.dearName = dearName;
    }

    public void setDearMessage(String dearMessage) {
        this.dearMessage = dearMessage;
    }

    public void setDearThanks(String dearThanks) {
        this.dearThanks = dearThanks;
    }

    public void setDearSenderName(String dearSenderName) {
        this.dearSenderName = dearSenderName;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setTax1(String tax1) {
        this.tax1 = tax1;
    }

    public void setTaxValue1(String taxValue1) {
        this.taxValue1 = taxValue1;
    }

    public void setTax2(String tax2) {
        this.tax2 = tax2;
    }

    public void setTaxValue2(String taxValue2) {
        this.taxValue2 = taxValue2;
    }

    public void setTax3(String tax3) {
        this.tax3 = tax3;
    }

    public void setTaxValue3(String taxValue3) {
        this.taxValue3 = taxValue3;
    }

    /**
     * Stores the text as given; nothing checks that it agrees with discount and taxes.
     */
    public void setTotal(String total) {
        this.total = total;
    }

    public void setThankMessage(String thankMessage) {
        this.thankMessage = thankMessage;
    }

    public void setValidUpto(String validUpto) {
        this.validUpto = validUpto;
    }
}
