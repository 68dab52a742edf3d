package listitem;

/**
 * A display row of the item list on the quotation view: the stored line with its total already
 * formatted for the screen.
 */
public class QuotationItem extends app.quotation.item.QuotationItem {

    public QuotationItem(String name, String description, String code, String price, String quantity, String amount, String unitMeasure, String productType) {
        setName(name);
        setDescription(description);
        setCode(code);
        setPrice(price);
        setQuantity(quantity);
        setAmount(amount);
        setUnitMeasure(unitMeasure);
        setProductType(productType);
    }
}
