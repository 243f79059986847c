/*
 * Collects fixed strings, most of them preference keys that other classes use to read and write
 * stored settings. Only the string values reach storage, so renaming a constant is harmless, but
 * editing a value hides data saved under the old key.
 */
package com.rentarel.Utils;

/**
 * App specific constants, mostly preference keys.
 */
public final class Constant {



    /**
     * The message starts with a space, so it is meant to be appended straight after other text.
     */
    public static final String Internet_Message = " Connection Fail";
    public static final String Offline ="";
    public static final String Country = "Country" ;
    /**
     * The stored key is the text "stauts", not "status", so this value must stay as written to
     * reach data already saved under it.
     */
    public static final String status = "stauts" ;
    public static final String statusreason = "statusreason" ;
    public static final String deliverystatus = "deliverystatus" ;
    public static final String busystatus = "busystatus" ;
    public static final String tablestatus = "tablestatus" ;
    public static final String userId = "userID" ;
    public static final String clientId = "clientId" ;
    public static final String clientType = "clientType" ;
    public static final String clientName = "clientName" ;
    /**
     * Several key strings differ from their constant names, as in "plistId", "kotprintadd" and
     * "print", and storage holds the string.
     */
    public static final String plistOrderId = "plistId" ;
    public static final String plistTableOrderId = "tablePlistId" ;
    public static final String readyPrint = "readyPrint" ;
    public static final String kotprint = "kotprintadd" ;
    public static final String autoprint = "print" ;
    public static final String playMusic = "playMusic" ;
    public static final String printerpostionkot = "pairedprinterpostionkot" ;
    public static final String locationId = "locationId" ;



   /**
    * LOGIN and GCM_REG are key names, like the constants above, not stored values.
    */
   public static final String LOGIN = "login";
    // Google central messaging
    public static final String GCM_REG = "gcm_reg" ;

    /**
     * Google central messaging sender id.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID" ;


    /**
     * Authentication token.
     */
    public static final String authToken = "auth";



   }
