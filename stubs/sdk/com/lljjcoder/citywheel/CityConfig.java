// Stand-in for citypicker: the picker settings; only the preselected province, city and district take effect.
package com.lljjcoder.citywheel;

import android.content.Context;

public class CityConfig {
    final Context context;
    final String province, city, district;

    private CityConfig(Builder builder) {
        context = builder.context;
        province = builder.province;
        city = builder.city;
        district = builder.district;
    }

    public enum CityInfoType { BASE }

    public enum WheelType { PRO_CITY_DIS }

    public static class Builder {
        private final Context context;
        private String province, city, district;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        /**
         * Title, colors, sizes, cyclic wheels, padding and background are accepted but not stored,
         * so they change nothing here.
         */
        public Builder title(String title) {
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            return this;
        }

        public Builder titleTextColor(String color) {
            return this;
        }

        public Builder textColor(String color) {
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder textSize(int size) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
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

        public Builder showBackground(boolean show) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public Builder setCityInfoType(CityInfoType type) {
            return this;
        }

        /**
         * The library can limit the wheels to province, or province and city; here all three
         * levels are always asked.
         */
        public Builder setCityWheelType(WheelType type) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
