package com.rentarel.Model;

/**
 * One completed table booking, kept in GlobalVar.getCompleteTable(): the same fields as a pending
 * booking.
 */
public class CompleteTable extends MyTableModel {
}
