/*
 * Immutable value for one order line: every field is final and set once by the constructor. The
 * subtotal is stored exactly as given, and nothing here checks that it equals unitPrice times
 * quantity.
 */
package jp.melviria.tracking.android.entity;

import java.io.Serializable;

/**
 * One line of an order
 */
public class AdStoreOrderLine implements Serializable {
    /**
     * Fixed at 1 so that serialized lines keep the same stream version id.
     */
    private static final long serialVersionUID = 1L;
    private final String itemCode;
    private final String itemName;
    private final double unitPrice;
    private final int quantity;
    private final double subtotal;

    public AdStoreOrderLine(String itemCode, String itemName, double unitPrice, int quantity, double subtotal) {
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.unitPrice = unitPrice;
        this.quantity = quantity;
        this.subtotal = subtotal;
    }

    public final String getItemCode() {
        return itemCode;
    }

    public final String getItemName() {
        return itemName;
    }

    public final double getUnitPrice() {
        return unitPrice;
    }

    public final int getQuantity() {
        return quantity;
    }

    public final double getSubtotal() {
        return subtotal;
    }

    @Override
    public final String toString() {
        // Lists every field; the doubles print in Java's default form, e.g. 120.0.
        return "AdStoreOrderLine [itemCode=" + itemCode + ", itemName=" + itemName + ", unitPrice=" + unitPrice
                + ", quantity=" + quantity + ", subtotal=" + subtotal + "]";
    }
}
