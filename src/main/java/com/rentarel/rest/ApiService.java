/*
 * Retrofit interface: each method builds a Call that, once executed or enqueued, posts the map as
 * URL-encoded form fields to the path in its @POST. Nothing is sent until the caller runs the
 * Call, and each Call runs only once. With the scalars converter that RetrofitRestClient sets, the
 * body comes back as the raw string, so parsing it is left to the caller.
 */
package com.rentarel.rest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The restaurant web service: each call posts its form fields to the method of the same name and
 * answers the raw body as a string. All calls but validateLogin send the login's auth token in the
 * AuthToken header.
 */
public interface ApiService {

    /**
     * validateLogin alone has no AuthToken parameter, so it is the call that can run before a
     * token exists. A null key or value in the map makes Retrofit throw when the request is built.
     */
    @FormUrlEncoded
    @POST("validateLogin")
    Call<String> validateLogin(@FieldMap Map<String, String> map);

    /**
     * A null authToken makes Retrofit leave the AuthToken header out instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("resClientGetRestaurantStatus")
    Call<String> resClientGetRestaurantStatus(@FieldMap Map<String, String> map, @Header("AuthToken") String authToken);

    @FormUrlEncoded
    @POST("resClientChangeRestaurantStatus")
    Call<String> resClientChangeRestaurantStatus(@FieldMap Map<String, String> map, @Header("AuthToken") String authToken);

    @FormUrlEncoded
    @POST("resClientAdminGetAllFoodOrderDetailNewWithComboItem")
    Call<String> resClientAdminGetAllFoodOrderDetailNewWithComboItem(@FieldMap Map<String, String> map, @Header("AuthToken") String authToken);

    @FormUrlEncoded
    @POST("resClientAdminUpdateFoodOrder")
    Call<String> resClientAdminUpdateFoodOrder(@FieldMap Map<String, String> map, @Header("AuthToken") String authToken);

    @FormUrlEncoded
    @POST("resClientAdminUpdateTableBooking")
    Call<String> resClientAdminUpdateTableBooking(@FieldMap Map<String, String> map, @Header("AuthToken") String authToken);

    @FormUrlEncoded
    @POST("getFoodOrderDetail")
    Call<String> getFoodOrderDetail(@FieldMap Map<String, String> map, @Header("AuthToken") String authToken);

    @FormUrlEncoded
    @POST("resClientAdminValidatePassword")
    Call<String> resClientAdminValidatePassword(@FieldMap Map<String, String> map, @Header("AuthToken") String authToken);

    @FormUrlEncoded
    @POST("resClientAdminDeleteFoodOrder")
    Call<String> resClientAdminDeleteFoodOrder(@FieldMap Map<String, String> map, @Header("AuthToken") String authToken);

    @FormUrlEncoded
    @POST("resClientAdminDeleteTableBooking")
    Call<String> resClientAdminDeleteTableBooking(@FieldMap Map<String, String> map, @Header("AuthToken") String authToken);
}
