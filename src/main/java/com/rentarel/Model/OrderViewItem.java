/*
 * A flat, mutable row that can carry either kind of entry: order fields such as delivery, amount
 * and address sit beside booking fields such as BookingTime and Pax, and Type tells which set a
 * row uses. Setters store their argument unchanged and getters return it, all as text. A row holds
 * only what its filler copied in; every field the filler skipped stays null.
 */
package com.rentarel.Model;

/**
 * One row of the pending or completed list: a food order, or a table booking with
 * Type "Table". Every field is null until its setter runs; Instruction has no setter, so it
 * stays null.
 */
public class OrderViewItem {
    /**
     * Type is free text; nothing here limits it to known values, so any string, null included, is
     * stored as given.
     */
    private String Type;
    private String FoodOrderId;
    /**
     * LastUpdateDate and OrderDate keep the text form they were set in; sorting rows by them needs
     * parsing first.
     */
    private String LastUpdateDate;
    private String DeliveryType;
    private String LastOrderDate;
    private String OrderDate;
    private String DeliveryTime;
    private String OrderStatus;
    private String Name;
    private String MobileNo;
    /**
     * NetAmount is kept as text, so a row shows it exactly as set, and any total over rows has to
     * parse each value.
     */
    private String NetAmount;
    private String IsPaid;
    private String Address1;
    private String Address2;
    /**
     * Area is a single field, kept apart from the two address lines Address1 and Address2.
     */
    private String Area;
    private String PinCode;
    private String Landmark;
    private String Comment;
    /**
     * BookingTime and Pax are text like the rest; Pax must be parsed before it is counted or
     * compared.
     */
    private String BookingTime;
    private String Pax;
    private String Email;
    private String Instruction;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getFoodOrderId() {
        return FoodOrderId;
    }

    public void setFoodOrderId(String foodOrderId) {
        FoodOrderId = foodOrderId;
    }

    public String getLastUpdateDate() {
        return LastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        LastUpdateDate = lastUpdateDate;
    }

    public String getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        DeliveryType = deliveryType;
    }

    public void setLastOrderDate(String lastOrderDate) {
        LastOrderDate = lastOrderDate;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getNetAmount() {
        return NetAmount;
    }

    public void setNetAmount(String netAmount) {
        NetAmount = netAmount;
    }

    public void setIsPaid(String isPaid) {
        IsPaid = isPaid;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public void setLandmark(String landmark) {
        Landmark = landmark;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getBookingTime() {
        return BookingTime;
    }

    public void setBookingTime(String bookingTime) {
        BookingTime = bookingTime;
    }

    public String getPax() {
        return Pax;
    }

    public void setPax(String pax) {
        Pax = pax;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getInstruction() {
        return Instruction;
    }
}
