/*
 * Login screen that checks the two fields locally, then signs the user in over the network in two
 * chained calls. api_validateLogin posts the username, password and the push token stored by
 * GCMIntentService. On a JSON reply it saves the client id, name, type, user id, location id and
 * auth token to GlobalVar preferences, and country and login flags to DataStorage. Only after
 * those writes does it call api_getRestaurantStatus, which reads the same preference keys back to
 * build its request, stores the returned status, opens PendingListActivity and finishes. Both
 * calls share one progress dialog, one message dialog and the same rules for reading error bodies.
 */
package com.rentarel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rentarel.Model.GlobalVar;
import com.rentarel.Utils.AppUtils;
import com.rentarel.Utils.DataStorage;
import com.rentarel.dialog.CustomDialog_Ok;
import com.rentarel.rest.RetrofitRestClient;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One dialog instance is reused for validation messages, network errors and server error text.
     */
    private CustomDialog_Ok customDialog;
    Context context;
    DataStorage dataStorage;
    /**
     * Written by validation() only when a field is empty, and read by onClick to fill the dialog.
     */
    private String validateMsg;

    private EditText mevEmail,
            mEvPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        customDialog = new CustomDialog_Ok(this);
        context = this;

        // Preference store named by a string resource. It holds "Country" and "isLogin", separate
        // from the GlobalVar preferences.
        dataStorage = new DataStorage(getResources().getString(R.string.sharedPreference), context);

        // Each creation clears the last-screen marker and seeds both plistId and tablePlistId with
        // 1.
        GlobalVar.setLastScreen("");
        initViews();
        GlobalVar.setMyIntPref(getActivity(), "plistId", 1);
        GlobalVar.setMyIntPref(getActivity(), "tablePlistId", 1);

    }

    private void initViews() {

        TextView mTvLogin = findViewById(R.id.tv_login);

        mevEmail = findViewById(R.id.ev_login_email);
        mEvPassword = findViewById(R.id.ev_login_pwd);


        mTvLogin.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        // Only the login button is handled; clicks from other views fall through the switch.
        switch (view.getId()) {
            case R.id.tv_login:
                // Connectivity is checked before validation, so an offline tap shows the internet
                // message even when the fields are empty.
                if (AppUtils.isConnectedToInternet(getActivity())) {

                    if (validation())
                        api_validateLogin();
                    else {
                        customDialog.setMessage(validateMsg);
                        customDialog.show();
                        // The OK listener is set again on every failed validation, so the button
                        // only closes the dialog.
                        customDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });
                    }
                } else {
                    AppUtils.internetConnectionMsg(customDialog);
                }
                break;


        }
    }


    /**
     * Shows a blocking progress dialog, which each callback hides first before any message is
     * shown.
     */
    private void api_validateLogin() {
        AppUtils.showProgressDialog(getActivity(), "Please Wait...", false);

        HashMap<String, String> map = new HashMap<>();
        map.put("username", mevEmail.getText().toString());
        map.put("password", mEvPassword.getText().toString());

        // The iPhone token is always sent empty; the Android token is whatever
        // GCMIntentService.onRegistered last stored.
        map.put("iphonetokenid", "");
        map.put("androidtokenid", GlobalVar.getTokenId());
        Call<String> call = RetrofitRestClient.getInstance().validateLogin(map);

        Log.d("mytag", "call:::" + call.request());
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                AppUtils.hideProgressDialog();
                // A 2xx reply counts as data only if the body is not "anyType{}", does not start
                // with "Error" and is not empty. Everything else goes to the error branch below.
                if (response.isSuccessful()) {
                    if (!response.body().equals("anyType{}")
                            && !response.body().startsWith("Error")
                            && !response.body().equals("")) {

                        try {
                            // The body must be a JSON object with every key read below. A missing
                            // key throws JSONException, which is shown in the dialog, and any
                            // preferences already written before that key stay set.
                            JSONObject jsonObject = new JSONObject(response.body());

                            GlobalVar.setMyStringPref(getActivity(), "clientId", jsonObject.getString("ClientId"));
                            GlobalVar.setMyStringPref(getActivity(), "clientName", jsonObject.getString("ClientName"));
                            GlobalVar.setMyStringPref(getActivity(), "clientType", jsonObject.getString("ClientType"));
                            GlobalVar.setMyStringPref(getActivity(), "userID", jsonObject.getString("UserId"));
                            GlobalVar.setMyStringPref(getActivity(), "locationId", jsonObject.getString("LocationId"));
                            // The token saved here is passed by api_getRestaurantStatus as its
                            // second argument to resClientGetRestaurantStatus.
                            GlobalVar.setMyStringPref(getActivity(), "auth", jsonObject.getString("AuthToken"));
                            dataStorage.write("Country", jsonObject.getString("Country"));
                            dataStorage.write("isLogin", "true");
                            GlobalVar.setMyStringPref(getActivity(), "login", "true");

                            Log.d("mytag", "country:::" + jsonObject.getString("Country"));
                            // Has to come after the preference writes above, because the status
                            // request reads userID, locationId, clientId and auth back from them.
                            api_getRestaurantStatus();


                        } catch (JSONException e) {

                            AppUtils.DisplayMessage(customDialog, e.getMessage());
                        }

                    } else {
                        if (!response.body().equals("")){
                            String arr = response.body();
                            // Error bodies are read as "prefix:text", and only the part between
                            // the first and second colon is shown. For example, "Error:Bad login"
                            // shows "Bad login"; a body with no colon, such as "anyType{}", gets
                            // the generic message.
                            String[] msg = arr.split(":");
                            String message = msg.length > 1 ? msg[1] : getString(R.string.something_went_wrong);
                            AppUtils.DisplayMessage(customDialog, message);

                        }else
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));

                    }
                } else {
                    // Non-2xx replies show the HTTP reason phrase rather than the body.
                    AppUtils.DisplayMessage(customDialog, response.message());
                }


            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                AppUtils.hideProgressDialog();
                String strErrorMsg;
                // Timeouts get a fixed resource message; any other failure shows the throwable's
                // own message.
                if (t instanceof SocketTimeoutException) {
                    strErrorMsg = getString(R.string.connection_timeout);
                    AppUtils.DisplayMessage(customDialog, strErrorMsg);

                } else {
                    t.printStackTrace();
                    strErrorMsg = t.getMessage();
                    AppUtils.DisplayMessage(customDialog, strErrorMsg);

                }


            }
        });
    }


    /**
     * Second step of login. It is only reached from a successful api_validateLogin, and it reads
     * every request field back from GlobalVar preferences.
     */
    private void api_getRestaurantStatus() {
        AppUtils.showProgressDialog(getActivity(), "Please Wait...", false);

        HashMap<String, String> map = new HashMap<>();
        map.put("cUserId", GlobalVar.getMyStringPref(getActivity(), "userID"));
        map.put("LocationId", GlobalVar.getMyStringPref(getActivity(), "locationId"));
        map.put("ClientId", GlobalVar.getMyStringPref(getActivity(), "clientId"));


        // The auth token is sent as a separate argument, not as part of the map.
        Call<String> call = RetrofitRestClient.getInstance().resClientGetRestaurantStatus(map, GlobalVar.getMyStringPref(getActivity(), "auth"));

        if (call == null) {
            return;
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                AppUtils.hideProgressDialog();

                if (response.isSuccessful()) {
                    if (!response.body().equals("anyType{}")
                            && !response.body().startsWith("Error")
                            && !response.body().equals("")) {
                        try {
                            // The body must be a JSON array. Each element's Status overwrites the
                            // same "stauts" key, so with three elements the third one's status is
                            // the one kept. An empty array leaves any earlier value in place.
                            JSONArray jsonArray = new JSONArray(response.body());

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                GlobalVar.setMyStringPref(getActivity(), "stauts", jsonObject.getString("Status"));
                            }

                            // Navigation happens only if the whole array parsed; a JSONException
                            // shows the error and keeps the user on this screen.
                            Intent intent = new Intent(LoginActivity.this, PendingListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            // Play Music Decide
                            GlobalVar.setMyStringPref(getActivity(), "playMusic", "8");


                            // Finishing removes the login screen, so Back from the pending list
                            // does not return here.
                            LoginActivity.this.finish();


                        } catch (JSONException e) {

                            AppUtils.DisplayMessage(customDialog, e.getMessage());
                        }

                    } else {
                        if (!response.body().equals("")){
                            String arr = response.body();
                            String[] msg = arr.split(":");
                            String message = msg.length > 1 ? msg[1] : getString(R.string.something_went_wrong);
                            AppUtils.DisplayMessage(customDialog, message);

                        }else
                            AppUtils.DisplayMessage(customDialog, getString(R.string.something_went_wrong));
                    }
                } else {
                    AppUtils.DisplayMessage(customDialog, response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                AppUtils.hideProgressDialog();
                String strErrorMsg;
                if (t instanceof SocketTimeoutException) {
                    strErrorMsg = getString(R.string.connection_timeout);
                    AppUtils.DisplayMessage(customDialog, strErrorMsg);

                } else {
                    t.printStackTrace();
                    strErrorMsg = t.getMessage();
                    AppUtils.DisplayMessage(customDialog, strErrorMsg);

                }
            }
        });
    }

    /**
     * Returns true only when both fields are non-empty. The username is checked first, so with
     * both empty the message is "Please enter user name" and focus goes to the username field.
     * Text made only of spaces counts as non-empty.
     */
    public boolean validation() {
        boolean isvalid = false;
        if (TextUtils.isEmpty(mevEmail.getText().toString())) {

            validateMsg = "Please enter user name";
            mevEmail.requestFocus();

        } else if (TextUtils.isEmpty(mEvPassword.getText().toString())) {
            validateMsg = "Please enter password";
            mEvPassword.requestFocus();

        } else {
            isvalid = true;
        }

        return isvalid;
    }



}
