package com.rentarel.Model;

/**
 * Detail of one completed food order (its OrderDetail object), kept in
 * GlobalVar.getCompleteOrder() and looked up by FoodOrderId: the same fields as a pending order.
 */
public class CompleteOrder extends MyOrderModel {
}
