/*
 * Carries one coupon's thirteen values as strings filled by setters. CouponAdapter reads code,
 * name and description for display, and passes id, code, type, value, upto and getUpto on a tap.
 * Nothing is parsed here, so amounts and dates stay text until a caller converts them.
 */
package coupons;

/**
 * A coupon as the server lists it (app_coupon.php); all values are strings.
 */
public class Coupon {
    private String id;
    private String name;
    private String code;
    private String description;
    private String type;
    /**
     * Sent to the select listener as its percentage argument; it is the text as set and is not
     * checked to be a number here.
     */
    private String value;
    private String maxUser;
    private String startDate;
    private String expiryDate;
    private String forceClose;
    /**
     * Reaches the select listener as its maxUsage argument; maxUser is not the field passed there.
     */
    private String upto;
    /**
     * Backing field of getGetUpto; the adapter passes it as the listener's last argument, getupto.
     */
    private String getUpto;
    private String applied;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getUpto() {
        return upto;
    }

    public String getGetUpto() {
        return getUpto;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setMaxUser(String maxUser) {
        this.maxUser = maxUser;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setForceClose(String forceClose) {
        this.forceClose = forceClose;
    }

    public void setUpto(String upto) {
        this.upto = upto;
    }

    public void setGetUpto(String getUpto) {
        this.getUpto = getUpto;
    }

    public void setApplied(String applied) {
        this.applied = applied;
    }
}
