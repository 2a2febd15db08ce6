/*
 * Shows one map position taken from the string extras lat and lng: a marker on the map, a camera
 * zoomed onto it, and the raw coordinates as text. getIntentData sets the layout and creates the
 * map view, so initView and initData depend on it having run first. The lifecycle overrides pass
 * resume, pause and destroy on to the TextureMapView, which needs these calls from its host
 * activity.
 */
package com.fenrimex.team.fathermarket.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.base.BaseActivity;

/**
 * The courier's position (extras lat, lng) on the map.
 */
public class UserLocationActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView commonBack;
    @BindView(R.id.title)
    TextView commonTitle;
    @BindView(R.id.right)
    TextView commonRight;
    @BindView(R.id.relatemap)
    RelativeLayout relatemap;
    @BindView(R.id.address)
    TextView address;
    /**
     * Looked up with findViewById rather than bound by ButterKnife because getIntentData needs it
     * before loadXml binds the other views.
     */
    private TextureMapView mapView;
    /**
     * Kept as the extras' strings: shown verbatim in the address line and parsed to double only
     * when the marker is placed.
     */
    private String lat;
    private String lng;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // As in OrderDetailsActivity: the map view must see onCreate with the saved state.
        setContentView(R.layout.activity_user_location);
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void loadXml() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        commonTitle.setText("配送员位置");
        commonRight.setVisibility(View.GONE);
        // For lat "30.25" and lng "120.16" this reads 配送员当前位置：30.25，120.16; a missing extra prints
        // as null.
        address.setText("配送员当前位置：" + lat + "，" + lng);
    }

    @Override
    protected void initData() {
        AMap aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Both extras must be decimal strings, since Double.parseDouble throws on null or
        // non-numeric text.
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        // The title is set on the Marker that addMarker returns, not on the options.
        aMap.addMarker(new MarkerOptions().position(latLng).snippet("")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.order_icon_location))).setTitle("配送员");
        // Zoom level 16 is a street-level view; animateCamera moves there smoothly rather than
        // jumping.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    @Override
    protected void registerListener() {
        commonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
