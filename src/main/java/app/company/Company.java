/*
 * A serializable record of one company profile: tax number, name, address parts, contacts,
 * currency, terms and three images (logo, seal, sign), each with a status and a show flag. It is
 * built through one of four constructors, and image bytes arrive only through setters. There is no
 * getter or setter for phone and no setter for type, so both keep whatever a constructor put
 * there.
 */
package app.company;

import java.io.Serializable;

/**
 * One row of manage_company. The tax number comes from the server's c_id. phone has no column.
 * A company made with type "ads" is the ad row of the company list.
 */
public class Company implements Serializable {

    /**
     * Set only by the one-argument constructor; every other constructor leaves it null.
     */
    private String type;
    private String id;
    private String mainUserId;
    private String gstTaxNumber;
    private String name;
    private String addressLine1;
    private String addressLine2;
    private String locality;
    private String city;
    private String state;
    private String zipcode;
    private String country;
    private String email;
    private String mobile;
    /**
     * Set only by the 17-argument constructor; the 22-argument one passes null, and no accessor
     * reads it.
     */
    private String phone;
    private String website;
    private String currency;
    private String terms;
    /**
     * Each image has a status string, the raw bytes and a show string; only the bytes have no
     * constructor parameter.
     */
    private String logoStatus;
    /**
     * The setter stores the caller's array itself, so later changes to that array show through
     * getLogo; the same holds for seal and sign.
     */
    private byte[] logo;
    private String logoShow;
    private String sealStatus;
    private byte[] seal;
    private String sealShow;
    private String signStatus;
    private byte[] sign;
    private String signShow;

    public Company() {
    }

    /**
     * Leaves every field but type null.
     */
    public Company(String type) {
        this.type = type;
    }

    /**
     * Parameters follow field order except that phone comes before mobile; since all are strings,
     * swapping them compiles and silently puts the numbers in the wrong fields.
     */
    public Company(String id, String mainUserId, String gstTaxNumber, String name, String addressLine1, String addressLine2, String locality, String city, String state, String zipcode, String country, String email, String phone, String mobile, String website, String currency, String terms) {
        this.id = id;
        this.mainUserId = mainUserId;
        this.gstTaxNumber = gstTaxNumber;
        this.name = name;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.locality = locality;
        this.city = city;
        this.state = state;
        this.zipcode = zipcode;
        this.country = country;
        this.email = email;
        this.phone = phone;
        this.mobile = mobile;
        this.website = website;
        this.currency = currency;
        this.terms = terms;
    }

    /**
     * Delegates with phone set to null, then stores the three statuses followed by the three show
     * flags, each in logo, seal, sign order; image bytes stay null until the setters run.
     */
    public Company(String id, String mainUserId, String gstTaxNumber, String name, String addressLine1, String addressLine2, String locality, String city, String state, String zipcode, String country, String email, String mobile, String website, String currency, String terms, String logoStatus, String sealStatus, String signStatus, String logoShow, String sealShow, String signShow) {
        this(id, mainUserId, gstTaxNumber, name, addressLine1, addressLine2, locality, city, state, zipcode, country, email, null, mobile, website, currency, terms);
        this.logoStatus = logoStatus;
        this.sealStatus = sealStatus;
        this.signStatus = signStatus;
        this.logoShow = logoShow;
        this.sealShow = sealShow;
        this.signShow = signShow;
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

    public String getGstTaxNumber() {
        return gstTaxNumber;
    }

    public String getName() {
        return name;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getLocality() {
        return locality;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWebsite() {
        return website;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTerms() {
        return terms;
    }

    public String getLogoStatus() {
        return logoStatus;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public byte[] getLogo() {
        return logo;
    }

    public String getLogoShow() {
        return logoShow;
    }

    public String getSealStatus() {
        return sealStatus;
    }

    public byte[] getSeal() {
        return seal;
    }

    public String getSealShow() {
        return sealShow;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public byte[] getSign() {
        return sign;
    }

    public String getSignShow() {
        return signShow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    /**
     * Stores the value as given; no format or empty check is made.
     */
    public void setGstTaxNumber(String gstTaxNumber) {
        this.gstTaxNumber = gstTaxNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    /**
     * Any byte array is accepted, including null; the matching logoStatus and logoShow are not
     * touched here.
     */
    public void setLogo(byte[] logo) {
        this.logo = logo;
    }

    public void setLogoShow(String logoShow) {
        this.logoShow = logoShow;
    }

    public void setSeal(byte[] seal) {
        this.seal = seal;
    }

    public void setSealShow(String sealShow) {
        this.sealShow = sealShow;
    }

    public void setSign(byte[] sign) {
        this.sign = sign;
    }

    public void setSignShow(String signShow) {
        this.signShow = signShow;
    }
}
