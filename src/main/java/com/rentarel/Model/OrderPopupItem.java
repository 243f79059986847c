/*
 * Holds one line of an order as six text fields, including Amount and Qty. All of them stay null
 * until their setters are called.
 */
package com.rentarel.Model;

public class OrderPopupItem {
    private String  ItemType;
    private String   SubItem;
    /**
     * Amount and Qty are plain strings with no numeric check, so callers must parse them and
     * handle null or text that is not a number.
     */
    private String     Amount;
    private String     Name;
    private String    Qty;
    private String     Note;

    public String getNote() {
        return Note;
    }
    public void setNote(String note) {
        Note = note;
    }

    public String getItemType() {
        return ItemType;
    }
    public void setItemType(String itemType) {
        ItemType = itemType;
    }

    public String getSubItem() {
        return SubItem;
    }

    public void setSubItem(String subItem) {
        SubItem = subItem;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }
}
