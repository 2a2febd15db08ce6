/*
 * Requests a single high-accuracy location when the screen opens and keeps its coordinates and
 * province, city and district. On submit, once a fix exists and the typed street is not blank, it
 * sends those five values plus the street as extras to EditAddressActivity and closes itself. lat
 * staying null is how the screen knows no fix has arrived.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.base.BaseActivity;

/**
 * Picks the place of an address: the located area plus the street the user types. Hands it to EditAddressActivity.
 */
public class ChooseAddressActivity extends BaseActivity implements AMapLocationListener {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.address)
    EditText address;
    @BindView(R.id.submit)
    TextView submit;
    /**
     * Kept as strings because they are passed on as string extras. A latitude of 30.5 becomes
     * "30.5".
     */
    private String lat;
    private String lng;
    private String province;
    private String city;
    private String district;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_choose_address);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("选择地址");
    }

    @Override
    protected void initData() {
        // Placeholder shown until onLocationChanged replaces it with the area or a failure text.
        location.setText("定位中...");
        AMapLocationClient locationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix is delivered and then locating stops, so onLocationChanged is expected once.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 means success. On any other code or a null location the fields stay as they
        // were, which is null on the first call, so submit keeps warning.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            lat = amapLocation.getLatitude() + "";
            lng = amapLocation.getLongitude() + "";
            province = amapLocation.getProvince();
            city = amapLocation.getCity();
            district = amapLocation.getDistrict();
            // The three parts are joined with no separator.
            location.setText(province + city + district);
        } else {
            location.setText("定位失败");
            // A null location gives only the base message; otherwise a comma and the SDK's error
            // text are appended.
            showFailedToast("定位失败" + (amapLocation == null ? "" : "," + amapLocation.getErrorInfo()));
        }
    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = address.getText().toString().trim();
                // The location is checked before the text, so with neither present only the
                // location warning appears.
                if (lat == null) {
                    showWarningToast("未获取到位置");
                    return;
                }
                if (text.length() == 0) {
                    showWarningToast("请输入详细地址");
                    return;
                }
                Intent intent = new Intent(ChooseAddressActivity.this, EditAddressActivity.class);
                // If EditAddressActivity is already in the task, the activities above it are
                // closed and the existing instance receives this intent in onNewIntent instead of
                // a new copy being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("district", district);
                intent.putExtra("address", text);
                startActivity(intent);
                // Finishing keeps back navigation from returning to this picker.
                finish();
            }
        });
    }
}
