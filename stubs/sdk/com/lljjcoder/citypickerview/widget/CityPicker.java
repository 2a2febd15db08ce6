// Stand-in for the older citypicker API: shows the citywheel picker and reports the names as strings.
package com.lljjcoder.citypickerview.widget;

import android.content.Context;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityPickerView;

public class CityPicker {
    private final CityPickerView picker;
    private OnCityItemClickListener listener;

    private CityPicker(CityConfig config) {
        picker = new CityPickerView(config);
        picker.setOnCityItemClickListener(new com.lljjcoder.Interface.OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                if (listener != null) {
                    // Passes three names only; the library's picker also passes the postal code as
                    // a fourth value.
                    listener.onSelected(province.getName(), city.getName(), district.getName());
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        picker.show();
    }

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {
        private final CityConfig.Builder config;

        public Builder(Context context) {
            config = new CityConfig.Builder(context);
        }

        public Builder province(String province) {
            config.province(province);
            return this;
        }

        public Builder city(String city) {
            config.city(city);
            return this;
        }

        public Builder district(String district) {
            config.district(district);
            return this;
        }

        public Builder textSize(int size) {
            return this;
        }

        /**
         * Ignored here: the district step is still shown and its name passed, unlike the library,
         * which then hides the district wheel.
         */
        public Builder onlyShowProvinceAndCity(boolean only) {
            return this;
        }

        public Builder backgroundPop(int color) {
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public CityPicker build() {
            return new CityPicker(config.build());
        }
    }
}
