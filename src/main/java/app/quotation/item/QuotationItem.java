/*
 * A serializable record of one quotation line, keyed by quotation, company and main user ids.
 * Every value, including quantity, price and amount, is a string, and nothing here computes or
 * checks them.
 */
package app.quotation.item;

import java.io.Serializable;

/**
 * One row of quotation_product: a line of a quotation.
 */
public class QuotationItem implements Serializable {

    /**
     * The three ids are set only by the full constructor; there are no setters for them.
     */
    private String mainUserId;
    private String companyId;
    private String quotationId;
    private String code;
    private String name;
    private String description;
    private String quantity;
    private String unitMeasure;
    private String price;
    /**
     * Stored as given, not derived: quantity "2" and price "50" leave amount as whatever was
     * passed, not "100".
     */
    private String amount;
    private String productType;

    /**
     * Leaves every field null; the ids then stay null since they have no setters.
     */
    public QuotationItem() {
    }

    /**
     * Parameter order differs from field order: quotationId, companyId, mainUserId, then code,
     * description, name, quantity, price, amount, unitMeasure, productType; all are strings, so a
     * swap compiles unnoticed.
     */
    public QuotationItem(String quotationId, String companyId, String mainUserId, String code, String description, String name, String quantity, String price, String amount, String unitMeasure, String productType) {
        this.quotationId = quotationId;
        this.companyId = companyId;
        this.mainUserId = mainUserId;
        this.code = code;
        this.description = description;
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.amount = amount;
        this.unitMeasure = unitMeasure;
        this.productType = productType;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getQuotationId() {
        return quotationId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnitMeasure() {
        return unitMeasure;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductType() {
        return productType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setUnitMeasure(String unitMeasure) {
        this.unitMeasure = unitMeasure;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
