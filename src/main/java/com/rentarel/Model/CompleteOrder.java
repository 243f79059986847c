package com.rentarel.Model;

/**
 * Detail of one completed food order (its OrderDetail object), kept in
 * GlobalVar.getCompleteOrder() and looked up by FoodOrderId. Every field is null until its setter
 * runs.
 */
public class CompleteOrder {
    private String OrderDate;
    private String DeliveryTime;
    private String LastUpdatedOn;
    private String DeliveryType;
    private String FoodOrderId;
    private String Name;
    private String MobileNo;
    private String Email;
    private String NetAmount;
    private String Landmark;
    private String Discount;
    private String DeliveryCharge;
    private String ExtraCharge;
    private String SubTotal;
    private String LoyaltyComment;
    private String Instruction;
    private String Comment;
    private String Address1;
    private String Address2;
    private String City;
    private String PinCode;
    private String IsPaid;
    private String PayhmentType;
    private String OrderCount;
    private String Orderdetail;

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

    public String getLastUpdatedOn() {
        return LastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        LastUpdatedOn = lastUpdatedOn;
    }

    public String getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        DeliveryType = deliveryType;
    }

    public String getFoodOrderId() {
        return FoodOrderId;
    }

    public void setFoodOrderId(String foodOrderId) {
        FoodOrderId = foodOrderId;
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

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getNetAmount() {
        return NetAmount;
    }

    public void setNetAmount(String netAmount) {
        NetAmount = netAmount;
    }

    public String getLandmark() {
        return Landmark;
    }

    public void setLandmark(String landmark) {
        Landmark = landmark;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getDeliveryCharge() {
        return DeliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        DeliveryCharge = deliveryCharge;
    }

    public String getExtraCharge() {
        return ExtraCharge;
    }

    public void setExtraCharge(String extraCharge) {
        ExtraCharge = extraCharge;
    }

    public String getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(String subTotal) {
        SubTotal = subTotal;
    }

    public String getLoyaltyComment() {
        return LoyaltyComment;
    }

    public void setLoyaltyComment(String loyaltyComment) {
        LoyaltyComment = loyaltyComment;
    }

    public String getInstruction() {
        return Instruction;
    }

    public void setInstruction(String instruction) {
        Instruction = instruction;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public String getIsPaid() {
        return IsPaid;
    }

    public void setIsPaid(String isPaid) {
        IsPaid = isPaid;
    }

    public String getPayhmentType() {
        return PayhmentType;
    }

    public void setPayhmentType(String payhmentType) {
        PayhmentType = payhmentType;
    }

    public String getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(String orderCount) {
        OrderCount = orderCount;
    }

    public String getOrderdetail() {
        return Orderdetail;
    }

    public void setOrderdetail(String orderdetail) {
        Orderdetail = orderdetail;
    }
}
