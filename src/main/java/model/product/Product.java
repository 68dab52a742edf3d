/*
 * Holds one product record as plain strings, price and quantity included, so each value keeps the
 * text it was given and nothing is parsed here. Implementing Serializable lets whole instances go
 * through Java serialization. The type field is set only by the one-argument constructor and has
 * no setter. ProductAdapter shows a product whose type is "ads" as an ad row and treats any other
 * type, null included, as a real product.
 */
package model.product;

import java.io.Serializable;

public class Product implements Serializable {


    /**
     * Every field is text, including numeric ones such as price and quantity, so no range or
     * format is enforced here.
     */
    private String type, unit, category, name,id, brand, description, code, price, image;
    private String mainUserId, companyId, unitMeasure, quantity;

    /**
     * Leaves type null, so the adapter shows the result as an ordinary product row.
     */
    public Product(){}
    /**
     * Gives a product a type and leaves every other field null.
     */
    public Product(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }
    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }
    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getUnitMeasure() {
        return unitMeasure;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }
    public void setPrice(String price) {
        this.price = price;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setUnitMeasure(String unitMeasure) {
        this.unitMeasure = unitMeasure;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }



}
