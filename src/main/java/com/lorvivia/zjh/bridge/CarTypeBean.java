/*
 * Only the maker and model levels can cross a Parcel. The brand fields on the outer class have no
 * Parcelable support. Each level writes its fields in a fixed order, and its Parcel constructor
 * reads them back in the same order. Nested lists are rebuilt through the CarBean CREATOR.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One car brand of the car type list (assets JSON), with its makers and their models. CompanyBean
 * and CarBean are Parcelable because the maker list goes to CarCompanyDialog in its arguments.
 */
public class CarTypeBean {
    private String brand_name;
    private String brand_pic;
    private List<CompanyBean> company;
    private String first_charter;

    public String getBrand_name() {
        return brand_name;
    }

    public String getBrand_pic() {
        return brand_pic;
    }

    public List<CompanyBean> getCompany() {
        return company;
    }

    public String getFirst_charter() {
        return first_charter;
    }

    public static class CompanyBean implements Parcelable {
        private List<CarBean> car;
        private String company_name;

        public List<CarBean> getCar() {
            return car;
        }

        public String getCompany_name() {
            return company_name;
        }

        @Override
        public int describeContents() {
            // Returns 0 because neither class holds file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (car list, then company name) must match the read order in the
            // Parcel constructor. Swapping either side would read the name into the list slot.
            dest.writeTypedList(this.car);
            dest.writeString(this.company_name);
        }

        protected CompanyBean(Parcel in) {
            // createTypedArrayList uses CarBean.CREATOR to rebuild each model, and a list written
            // as null comes back as null.
            this.car = in.createTypedArrayList(CarBean.CREATOR);
            this.company_name = in.readString();
        }

        /**
         * Parcelable requires a public static field named CREATOR; unmarshalling finds it by that
         * name.
         */
        public static final Parcelable.Creator<CompanyBean> CREATOR = new Parcelable.Creator<CompanyBean>() {
            @Override
            public CompanyBean createFromParcel(Parcel source) {
                return new CompanyBean(source);
            }

            @Override
            public CompanyBean[] newArray(int size) {
                // Gives an array of nulls of the requested size, as the Creator contract expects.
                return new CompanyBean[size];
            }
        };

        /**
         * A single model, carrying only its name.
         */
        public static class CarBean implements Parcelable {
            private String car_name;

            public String getCar_name() {
                return car_name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // There is one field, so the write and read sides stay in step as long as both
                // handle only car_name.
                dest.writeString(this.car_name);
            }

            protected CarBean(Parcel in) {
                this.car_name = in.readString();
            }

            /**
             * Needed both for unparcelling single models and for CompanyBean to rebuild its car
             * list.
             */
            public static final Parcelable.Creator<CarBean> CREATOR = new Parcelable.Creator<CarBean>() {
                @Override
                public CarBean createFromParcel(Parcel source) {
                    return new CarBean(source);
                }

                @Override
                public CarBean[] newArray(int size) {
                    return new CarBean[size];
                }
            };
        }
    }
}
