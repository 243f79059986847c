/*
 * Base screen that initialises the shared Retrofit client in every onCreate and gives subclasses
 * getActivity() to pass itself where an Activity is needed.
 */
package com.rentarel;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.rentarel.rest.RetrofitRestClient;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RetrofitRestClient.init(this);
    }

    public Activity getActivity() {
        return BaseActivity.this;
    }
}
