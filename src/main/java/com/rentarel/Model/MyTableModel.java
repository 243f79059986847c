/*
 * Mutable text holder for one booking: each setter stores its argument as given and each getter
 * returns it, with no parsing or checks. CompleteTable extends it with no new members, so
 * completed bookings carry the same fields.
 */
package com.rentarel.Model;

/**
 * One pending table booking, kept in GlobalVar.getTable() and looked up by TableId. Every
 * field is null until its setter runs.
 */
public class MyTableModel {
    private String TableId;
    /**
     * BookingDate and BookingTime are separate strings; turning them into one point in time, or
     * ordering bookings by them, needs parsing by the caller.
     */
    private String BookingDate;
    private String BookingTime;
    /**
     * Pax is held as text, so it must be parsed before any arithmetic or comparison.
     */
    private String Pax;
    private String FirstName;
    private String LastName;
    private String ContactNo;
    private String Email;
    private String Status;
    private String Instruction;
    private String LastUpdatedOn;

    public String getTableId() {
        return TableId;
    }

    /**
     * The setter accepts any value, null included; nothing here keeps TableId unique across
     * bookings.
     */
    public void setTableId(String tableId) {
        TableId = tableId;
    }

    public String getBookingDate() {
        return BookingDate;
    }

    public void setBookingDate(String bookingDate) {
        BookingDate = bookingDate;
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

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getInstruction() {
        return Instruction;
    }

    public void setInstruction(String instruction) {
        Instruction = instruction;
    }

    public String getLastUpdatedOn() {
        return LastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        LastUpdatedOn = lastUpdatedOn;
    }
}
