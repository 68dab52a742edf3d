package listener;

import model.product.Product;

/**
 * Told by the product list's adapter when a row asks to be edited or when the list changed.
 */
public interface ProductActionListener {
    void onEditProduct(Product product);

    void onProductsChanged();
}
