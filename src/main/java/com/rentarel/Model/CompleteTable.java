package com.rentarel.Model;

/**
 * One completed table booking, kept in GlobalVar.getCompleteTable(). Only written: nothing
 * reads these fields back yet.
 */
public class CompleteTable {
    private String TableId;
    private String BookingDate;
    private String BookingTime;
    private String Pax;
    private String FirstName;
    private String LastName;
    private String ContactNo;
    private String Email;
    private String Status;
    private String Instruction;
    private String LastUpdatedOn;

    public void setTableId(String tableId) {
        TableId = tableId;
    }

    public void setBookingDate(String bookingDate) {
        BookingDate = bookingDate;
    }

    public void setBookingTime(String bookingTime) {
        BookingTime = bookingTime;
    }

    public void setPax(String pax) {
        Pax = pax;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setInstruction(String instruction) {
        Instruction = instruction;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        LastUpdatedOn = lastUpdatedOn;
    }
}
