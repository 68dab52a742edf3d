/*
 * Holds one client's record as plain string fields, serializable so it can be passed between
 * screens as a whole. Each field starts as "" and is replaced only by a constructor or setter, so
 * a getter returns null only if null was stored. ClientAdapter reads type to tell ad rows from
 * client rows and shows name, address, phone and mobile.
 */
package app.client;

import java.io.Serializable;

public class Client implements Serializable {

    /**
     * Every field defaults to "" so the adapter's isEmpty checks on address, phone and mobile work
     * on a fresh object without null checks.
     */
    private String id = "";
    private String code = "";
    private String type = "";
    private String name = "";
    private String address = "";
    private String city = "";
    private String state = "";
    private String country = "";
    private String phone = "";
    private String email = "";
    private String zip = "";
    private String pan = "";
    private String gst = "";
    private String mobile = "";
    private String mainUserId = "";
    private String companyId = "";
    private String gstTaxNumber = "";
    private String attention = "";

    public Client() {

    }

    /**
     * Used for placeholder rows: ClientAdapter treats a type of "ads" as an ad slot rather than a
     * client, and there is no setter, so the type is fixed here.
     */
    public Client(String type) {

        this.type = type;
    }

    /**
     * Fills the ownership ids, identity and contact fields in one step; type, code, city, state,
     * country, zip, pan, gst and mobile keep their "" defaults.
     */
    public Client(String mainUserId, String companyId, String id, String name, String gstTaxNumber, String email, String phone, String attention, String address) {

        this.mainUserId = mainUserId;
        this.companyId = companyId;
        this.id = id;
        this.name = name;
        this.gstTaxNumber = gstTaxNumber;
        this.email = email;
        this.phone = phone;
        this.attention = attention;
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getZip() {
        return zip;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public String getId() { return id; }

    public String getPan() {
        return pan;
    }

    public String getName() {
        return name;
    }

    public String getGst() {
        return gst;
    }

    public String getCode() {
        return code;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getGstTaxNumber() {
        return gstTaxNumber;
    }

    public String getAttention() {
        return attention;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) { this.id = id; }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setGstTaxNumber(String gstTaxNumber) {
        this.gstTaxNumber = gstTaxNumber;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

}
