package com.talrivex.magnifier.model.newmodel.local;

import com.talrivex.magnifier.model.newmodel.PositionOrderCount;
import com.talrivex.magnifier.model.newmodel.Product;

import java.util.List;
import java.util.Map;

/**
 * 产品列表的一行: the product, its position count (null when unknown) and its latest quote.
 */
public class ProductListItem {

    private Product product;
    private PositionOrderCount orderCount;
    private String latestPrice;

    public ProductListItem(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public PositionOrderCount getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(PositionOrderCount orderCount) {
        this.orderCount = orderCount;
    }

    public String getLatestPrice() {
        return latestPrice;
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }

    /**
     * Appends one item per product to items, with its count from counts and its latest price from
     * prices (by instrument code); counts and prices may be null.
     */
    public static void updateProductList(List<ProductListItem> items, List<Product> products,
                                         List<PositionOrderCount> counts, Map<String, String> prices) {
        if (items == null || products == null) {
            return;
        }
        for (Product product : products) {
            ProductListItem item = new ProductListItem(product);
            if (prices != null) {
                item.latestPrice = prices.get(product.getInstrumentCode());
            }
            items.add(item);
        }
        updateProductList(items, counts);
    }

    /**
     * Sets each item's count to the one of its instrument code (null when counts has none).
     */
    public static void updateProductList(List<ProductListItem> items, List<PositionOrderCount> counts) {
        if (items == null) {
            return;
        }
        for (ProductListItem item : items) {
            item.orderCount = null;
            if (counts != null) {
                for (PositionOrderCount count : counts) {
                    if (count.getInstrumentCode() != null
                            && count.getInstrumentCode().equals(item.product.getInstrumentCode())) {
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
