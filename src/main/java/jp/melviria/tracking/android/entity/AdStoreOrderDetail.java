/*
 * Holds the line items of one order and turns them into a single parameter string and a total.
 * Lines enter through the add overloads, where the subtotal defaults to quantity times unit price.
 * They are read back by index, as the live list, or in aggregate.
 */
package jp.melviria.tracking.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdStoreOrderDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<AdStoreOrderLine> detailList = null;

    public AdStoreOrderDetail() {
        detailList = new ArrayList<AdStoreOrderLine>();
    }

    public final void add(String itemCode, String itemName, double unitPrice, int quantity) {
        // The int quantity is widened to double, so quantity 2 at a unit price of 1.5 gives a
        // subtotal of 3.0.
        add(itemCode, itemName, unitPrice, quantity, quantity * unitPrice);
    }

    public final void add(String itemCode, String itemName, double unitPrice, int quantity, double subtotal) {
        AdStoreOrderLine line = new AdStoreOrderLine(itemCode, itemName, unitPrice, quantity, subtotal);
        detailList.add(line);
    }

    public final void add(AdStoreOrderLine orderLine) {
        detailList.add(orderLine);
    }

    public final AdStoreOrderLine get(int index) {
        return this.detailList.get(index);
    }

    public final List<AdStoreOrderLine> getAll() {
        // Returns the backing list itself, so changes made through it alter this order.
        return this.detailList;
    }

    /**
     * Each line becomes {code,name,unitPrice,quantity,subtotal}, lines are joined with no
     * separator, and an empty order yields an empty string.
     */
    public final String getParameterValeu() {
        StringBuilder builder = new StringBuilder();
        for (AdStoreOrderLine line : detailList) {
            StringBuilder lineBuilder = new StringBuilder();
            lineBuilder.append("{");
            lineBuilder.append(line.getItemCode());
            lineBuilder.append(",");
            // Commas are stripped from the name so it cannot split its field; for example "Red,
            // Blue" becomes "Red Blue".
            if (line.getItemName().contains(",")) {
                lineBuilder.append(line.getItemName().replaceAll(",", ""));
            } else {
                lineBuilder.append(line.getItemName());
            }
            lineBuilder.append(",");
            lineBuilder.append(String.valueOf(line.getUnitPrice()));
            lineBuilder.append(",");
            lineBuilder.append(String.valueOf(line.getQuantity()));
            lineBuilder.append(",");
            lineBuilder.append(String.valueOf(line.getSubtotal()));
            lineBuilder.append("}");
            builder.append(lineBuilder.toString());
        }

        return builder.toString();
    }

    /**
     * Sums the stored subtotals instead of recomputing them, so a subtotal passed to the
     * five-argument add counts as given; an empty order totals 0.
     */
    public final double getTotalPrice() {
        double totalPrice = 0;
        for (AdStoreOrderLine line : detailList) {
            totalPrice = totalPrice + line.getSubtotal();
        }
        return totalPrice;
    }

    public final int size() {
        return this.detailList.size();
    }

    @Override
    public final String toString() {
        return "AdstoreOrderDetail [orderLineList=" + detailList + "]";
    }
}
