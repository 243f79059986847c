/*
 * Keeps app-wide state in static fields that any class can read and write through static getters
 * and setters: several strings, one int, and four lists of table and order models. None of the
 * fields are saved; only the getPrefs helpers store values, in the shared "Bulk" preferences file.
 * The four lists stay null until initializeVariables runs, so that call must come before any Add
 * or Remove.
 */
package com.rentarel.Model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class GlobalVar {
    /**
     * Starts as an empty string, while DeviceAdd, OrderDetailArr and notificationMsg start as
     * null, so callers must check each one differently.
     */
    private static String tokenId = "";
    /**
     * Holds text rather than a boolean, so callers compare against the string "false" and not a
     * boolean value.
     */
    private static  String  BootVar = "false";
    private static  String  DeviceAdd;
    private static  String  DeviceName = "";
    private static  String  BackgroundCall = "";
    private static  String  OrderDetailArr;
    private static  String  ReadyOrderid = "";
    private static String LastScreen = "";
    /**
     * Defaults to 50 until setTimeout replaces it, and the setter accepts any int without a range
     * check.
     */
    private static int Timeout = 50;

    public static String getActivityName() {
        return activityName;
    }

    public static void setActivityName(String activityName) {
        GlobalVar.activityName = activityName;
    }

    /**
     * Declared after its accessors, but as a static field it is still set to "" when the class
     * loads, before any getter can run.
     */
    private static String activityName = "";

    public static String getLastScreen() {
        return LastScreen;
    }

    public static void setLastScreen(String lastScreen) {
        LastScreen = lastScreen;
    }

    public static String getReadyOrderid() {
        return ReadyOrderid;
    }

    public static void setReadyOrderid(String readyOrderid) {
        ReadyOrderid = readyOrderid;
    }

    public static int getTimeout() {
        return Timeout;
    }

    public static void setTimeout(int timeout) {
        Timeout = timeout;
    }

    private static String error = "";
    public static String getError() {
        return error;
    }

    public static void setError(String error) {
        GlobalVar.error = error;
    }


    private static String Type = "";

    public static String getType() {
        return Type;
    }

    public static void setType(String type) {
        Type = type;
    }

    private static String notificationMsg;


    public static String getNotificationMsg() {
        return notificationMsg;
    }

    public static void setNotificationMsg(String notificationMsg) {
        GlobalVar.notificationMsg = notificationMsg;
    }

    public static String getDeviceAdd() {
        return DeviceAdd;
    }

    public static void setDeviceAdd(String deviceAdd) {
        DeviceAdd = deviceAdd;
    }

    public static String getDeviceName() {
        return DeviceName;
    }

    public static void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public static String getBackgroundCall() {
        return BackgroundCall;
    }

    public static void setBackgroundCall(String backgroundCall) {
        BackgroundCall = backgroundCall;
    }

    public static String getOrderDetailArr() {
        return OrderDetailArr;
    }

    public static void setOrderDetailArr(String orderDetailArr) {
        OrderDetailArr = orderDetailArr;
    }



    public static String getTokenId() {
        return tokenId;
    }
    public static void setTokenId(String tokenId) {
        GlobalVar.tokenId = tokenId;
    }

    public static String getBootVar() {
        return BootVar;
    }
    public static void setBootVar(String bootVar) {
        BootVar = bootVar;
    }

    /**
     * Every caller shares one private file named "Bulk".
     */
    public static SharedPreferences getPrefs(Context context) {

        return context.getSharedPreferences("Bulk", Context.MODE_PRIVATE);


    }

    public static String getMyStringPref(Context context, String name) {
        // Returns "" when the key is missing, so a missing key and a stored empty string look the
        // same.
        return getPrefs(context).getString(name, "");
    }

    public static void setMyStringPref(Context context, String name, String val) {
        // commit writes to disk on the calling thread before it returns, and each call opens a new
        // editor.
        getPrefs(context).edit().putString(name, val).commit();
    }

    public static int getMyIntPref(Context context, String name) {
        // Returns 0 when the key is missing, which cannot be told apart from a stored 0.
        return getPrefs(context).getInt(name, 0);
    }

    public static void setMyIntPref(Context context, String name, int val) {
        getPrefs(context).edit().putInt(name, val).commit();
    }


    /************** Global variables for all allocation of table  starts here*******************************/
    private static ArrayList<MyTableModel> myTableModels;

    /**
     * Returns the live list, not a copy, so changes made by one caller show up for all others.
     * Null until initializeVariables runs.
     */
    public static ArrayList<MyTableModel> getTable() {
        return myTableModels;
    }
    /**
     * Throws NullPointerException if initializeVariables has not run yet; the same holds for every
     * Add and Remove below.
     */
    public static void AddTable(MyTableModel myTableModel) {
        myTableModels.add(myTableModel);
    }
    public static void RemoveTable() {
        // Empties the shared list in place, so any reference a caller got from getTable also
        // becomes empty.
        myTableModels.clear();
    }

    private static ArrayList<MyOrderModel> myOrderModels;
    /**
     * Returns the live list, like getTable, and is null until initializeVariables runs.
     */
    public static ArrayList<MyOrderModel> getOrder() { return myOrderModels;}
    public static void AddOrder(MyOrderModel myOrderModel) {
        myOrderModels.add(myOrderModel);
    }
    public static void RemoveOrder() {
        myOrderModels.clear();
    }

    private static ArrayList<CompleteOrder> completeOrders;
    /**
     * Returns the live list, like getTable, and is null until initializeVariables runs.
     */
    public static ArrayList<CompleteOrder> getCompleteOrder() { return completeOrders;}
    public static void AddCompleteOrder(CompleteOrder completeOrder) {
        completeOrders.add(completeOrder);
    }
    public static void RemoveCompleteOrder() {
        completeOrders.clear();
    }

    private static ArrayList<CompleteTable> completeTables;
    /**
     * Returns the live list, like getTable, and is null until initializeVariables runs.
     */
    public static ArrayList<CompleteTable> getCompleteTable() { return completeTables;}
    public static void AddCompleteTable(CompleteTable completeTable) {
        completeTables.add(completeTable);
    }
    public static void RemoveCompleteTable() {
        completeTables.clear();
    }

    /**
     * Replaces all four lists with new empty lists; any reference handed out earlier keeps
     * pointing at the old list, which no longer matches what the getters return.
     */
    public static void initializeVariables(){

        myTableModels = new ArrayList<MyTableModel>();
        myOrderModels = new ArrayList<MyOrderModel>();
        completeOrders= new ArrayList<CompleteOrder>();
        completeTables= new ArrayList<CompleteTable>();

    }

}
