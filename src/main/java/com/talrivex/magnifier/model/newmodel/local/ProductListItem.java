package com.talrivex.magnifier.model.newmodel.local;

import com.talrivex.magnifier.model.newmodel.PositionOrderCount;
import com.talrivex.magnifier.model.newmodel.Product;

import java.util.List;

/**
 * 产品列表的一行: the product, its position count (null when unknown) and its latest quote.
 */
public class ProductListItem {

    private Product product;
    private PositionOrderCount orderCount;
    private String latestPrice;

    private ProductListItem(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public PositionOrderCount getOrderCount() {
        return orderCount;
    }

    public String getLatestPrice() {
        return latestPrice;
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }

    /**
     * Appends one item per product to items, with its count from counts (may be null); the callers pass
     * null for the last argument.
     */
    public static void updateProductList(List<ProductListItem> items, List<Product> products,
                                         List<PositionOrderCount> counts, Object unused) {
        if (products == null) {
            return;
        }
        for (Product product : products) {
            items.add(new ProductListItem(product));
        }
        updateProductList(items, counts);
    }

    /**
     * Sets each item's count to the one of its instrument code (null when counts has none).
     */
    public static void updateProductList(List<ProductListItem> items, List<PositionOrderCount> counts) {
        for (ProductListItem item : items) {
            item.orderCount = null;
            if (counts != null) {
                for (PositionOrderCount count : counts) {
                    if (item.product.getInstrumentCode().equals(count.getInstrumentCode())) {
                        item.orderCount = count;
                    }
                }
            }
        }
    }

    public static void removePositionCounts(List<ProductListItem> items) {
        updateProductList(items, null);
    }
}
