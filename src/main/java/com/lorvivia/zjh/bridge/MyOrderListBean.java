/*
 * Holds one page of order rows together with three paging integers, and lets each row travel
 * between Android components as a Parcel. The outer class only stores values, and nothing here
 * checks that limit, offset or total agree with the size of the rows list. Each RowsBean is
 * flattened by writeToParcel and rebuilt by CREATOR, which calls the protected Parcel constructor,
 * so those two must write and read the same sequence. The outer class is not Parcelable, so only
 * rows can go into a Parcel, not the page wrapper.
 */
package com.lorvivia.zjh.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Plain holder with no constructor logic: every int starts at 0 and rows starts null until a
 * setter runs.
 */
public class MyOrderListBean {

    /**
     * Paging values are stored exactly as given, with no range check, so negative or zero values
     * pass through unchanged.
     */
    private int limit;
    private int offset;
    private int total;
    /**
     * Null until setRows runs. The setter keeps the caller's list object rather than a copy, so
     * later changes to that list show through getRows.
     */
    private List<RowsBean> rows;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself or null, so callers that iterate must handle the null case.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One order row. Its private fields are reached only through the getters and setters below, or
     * are filled in bulk by the Parcel constructor.
     */
    public  static class RowsBean  implements Parcelable {

        /**
         * Numeric identifiers are primitives, so an unset id reads as 0 and cannot be told apart
         * from a real 0.
         */
        private int order_id;
        private String order_no;
        private int merchant_id;
        private int goods_id;
        private String goods_name;
        private String goods_image;
        /**
         * Prices are doubles, so sums can carry binary rounding error; for example 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double goods_unit_price;
        private double goods_settlement_price;
        private String goods_specification;
        private int goods_quantity;
        /**
         * Kept as text rather than a boolean, so any check on it is a string comparison and must
         * allow for null.
         */
        private String is_free_shipping;
        /**
         * The shipping fee is an int, unlike the double prices, so a fractional fee cannot be held
         * here.
         */
        private int goods_shipping_fee;
        private int order_submittor_id;
        private String order_submittor_name;
        /**
         * Times are stored as long values. This class gives them no unit or time zone, and an
         * unset time reads as 0.
         */
        private long order_submition_time;
        private String order_submittor_mobile;
        private String goods_receiver_name;
        private String goods_receiver_mobile;
        private String goods_receiver_post_code;
        private int goods_receiver_province_id;
        private int goods_receiver_city_id;
        private int goods_receiver_district_id;
        private String receipt_address;
        /**
         * Nothing in this class derives the total from unit price, quantity and shipping fee. Each
         * value is stored on its own, so they can disagree.
         */
        private double order_total_price;
        private double order_total_settlement_price;
        private String order_status;
        private long order_pay_time;
        private String order_pay_way;
        private double order_pay_way_price;
        /**
         * Stored as given; no method here subtracts it from any total.
         */
        private double order_red_flower_deduction;
        private int order_validate_time;
        private String order_express_company;
        private String order_express_company_code;
        private String order_express_no;
        private long order_shipping_time;
        private long order_receive_confirmation_time;
        private long order_cancel_time;
        private String is_validate;
        private int order_close_type;
        private String order_refund_remarks;
        private String exchange_explains;

        /**
         * Leaves every number at 0 and every string null. It has to be declared because the
         * protected Parcel constructor removes the implicit no-argument one.
         */
        public RowsBean() {
        }

        /**
         * Getters return stored values directly. Any string getter may return null for a field
         * that was never set or that was read back as null from a Parcel.
         */
        public String getExchange_explains() {
            return exchange_explains;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public int getGoods_quantity() {
            return goods_quantity;
        }

        public int getGoods_receiver_city_id() {
            return goods_receiver_city_id;
        }

        public int getGoods_receiver_district_id() {
            return goods_receiver_district_id;
        }

        public String getGoods_receiver_mobile() {
            return goods_receiver_mobile;
        }

        public String getGoods_receiver_name() {
            return goods_receiver_name;
        }

        public String getGoods_receiver_post_code() {
            return goods_receiver_post_code;
        }

        public int getGoods_receiver_province_id() {
            return goods_receiver_province_id;
        }

        public double getGoods_settlement_price() {
            return goods_settlement_price;
        }

        public int getGoods_shipping_fee() {
            return goods_shipping_fee;
        }

        public String getGoods_specification() {
            return goods_specification;
        }

        public double getGoods_unit_price() {
            return goods_unit_price;
        }

        public String getIs_free_shipping() {
            return is_free_shipping;
        }

        public String getIs_validate() {
            return is_validate;
        }

        public int getMerchant_id() {
            return merchant_id;
        }

        public long getOrder_cancel_time() {
            return order_cancel_time;
        }

        public int getOrder_close_type() {
            return order_close_type;
        }

        public String getOrder_express_company() {
            return order_express_company;
        }

        public String getOrder_express_company_code() {
            return order_express_company_code;
        }

        public String getOrder_express_no() {
            return order_express_no;
        }

        /**
         * Returns 0 for a row built with the no-argument constructor whose id was never set.
         */
        public int getOrder_id() {
            return order_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public long getOrder_pay_time() {
            return order_pay_time;
        }

        public String getOrder_pay_way() {
            return order_pay_way;
        }

        public double getOrder_pay_way_price() {
            return order_pay_way_price;
        }

        public long getOrder_receive_confirmation_time() {
            return order_receive_confirmation_time;
        }

        public double getOrder_red_flower_deduction() {
            return order_red_flower_deduction;
        }

        public String getOrder_refund_remarks() {
            return order_refund_remarks;
        }

        public long getOrder_shipping_time() {
            return order_shipping_time;
        }

        /**
         * The status is a free string, and nothing in this class limits it to a fixed set of
         * values.
         */
        public String getOrder_status() {
            return order_status;
        }

        public long getOrder_submition_time() {
            return order_submition_time;
        }

        public int getOrder_submittor_id() {
            return order_submittor_id;
        }

        public String getOrder_submittor_mobile() {
            return order_submittor_mobile;
        }

        public String getOrder_submittor_name() {
            return order_submittor_name;
        }

        public double getOrder_total_price() {
            return order_total_price;
        }

        public double getOrder_total_settlement_price() {
            return order_total_settlement_price;
        }

        public int getOrder_validate_time() {
            return order_validate_time;
        }

        public String getReceipt_address() {
            return receipt_address;
        }

        /**
         * Setters store values without validation or copying. None of them touch the Parcel
         * format, so adding a field also needs matching edits in writeToParcel and in the Parcel
         * constructor.
         */
        public void setExchange_explains(String exchange_explains) {
            this.exchange_explains = exchange_explains;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_image(String goods_image) {
            this.goods_image = goods_image;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_quantity(int goods_quantity) {
            this.goods_quantity = goods_quantity;
        }

        public void setGoods_receiver_city_id(int goods_receiver_city_id) {
            this.goods_receiver_city_id = goods_receiver_city_id;
        }

        public void setGoods_receiver_district_id(int goods_receiver_district_id) {
            this.goods_receiver_district_id = goods_receiver_district_id;
        }

        public void setGoods_receiver_mobile(String goods_receiver_mobile) {
            this.goods_receiver_mobile = goods_receiver_mobile;
        }

        public void setGoods_receiver_name(String goods_receiver_name) {
            this.goods_receiver_name = goods_receiver_name;
        }

        public void setGoods_receiver_post_code(String goods_receiver_post_code) {
            this.goods_receiver_post_code = goods_receiver_post_code;
        }

        public void setGoods_receiver_province_id(int goods_receiver_province_id) {
            this.goods_receiver_province_id = goods_receiver_province_id;
        }

        public void setGoods_settlement_price(double goods_settlement_price) {
            this.goods_settlement_price = goods_settlement_price;
        }

        public void setGoods_shipping_fee(int goods_shipping_fee) {
            this.goods_shipping_fee = goods_shipping_fee;
        }

        public void setGoods_specification(String goods_specification) {
            this.goods_specification = goods_specification;
        }

        public void setGoods_unit_price(double goods_unit_price) {
            this.goods_unit_price = goods_unit_price;
        }

        public void setIs_free_shipping(String is_free_shipping) {
            this.is_free_shipping = is_free_shipping;
        }

        public void setIs_validate(String is_validate) {
            this.is_validate = is_validate;
        }

        public void setMerchant_id(int merchant_id) {
            this.merchant_id = merchant_id;
        }

        public void setOrder_cancel_time(long order_cancel_time) {
            this.order_cancel_time = order_cancel_time;
        }

        public void setOrder_close_type(int order_close_type) {
            this.order_close_type = order_close_type;
        }

        public void setOrder_express_company(String order_express_company) {
            this.order_express_company = order_express_company;
        }

        public void setOrder_express_company_code(String order_express_company_code) {
            this.order_express_company_code = order_express_company_code;
        }

        public void setOrder_express_no(String order_express_no) {
            this.order_express_no = order_express_no;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setOrder_pay_time(long order_pay_time) {
            this.order_pay_time = order_pay_time;
        }

        public void setOrder_pay_way(String order_pay_way) {
            this.order_pay_way = order_pay_way;
        }

        public void setOrder_pay_way_price(double order_pay_way_price) {
            this.order_pay_way_price = order_pay_way_price;
        }

        public void setOrder_receive_confirmation_time(long order_receive_confirmation_time) {
            this.order_receive_confirmation_time = order_receive_confirmation_time;
        }

        public void setOrder_red_flower_deduction(double order_red_flower_deduction) {
            this.order_red_flower_deduction = order_red_flower_deduction;
        }

        public void setOrder_refund_remarks(String order_refund_remarks) {
            this.order_refund_remarks = order_refund_remarks;
        }

        public void setOrder_shipping_time(long order_shipping_time) {
            this.order_shipping_time = order_shipping_time;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public void setOrder_submition_time(long order_submition_time) {
            this.order_submition_time = order_submition_time;
        }

        public void setOrder_submittor_id(int order_submittor_id) {
            this.order_submittor_id = order_submittor_id;
        }

        public void setOrder_submittor_mobile(String order_submittor_mobile) {
            this.order_submittor_mobile = order_submittor_mobile;
        }

        public void setOrder_submittor_name(String order_submittor_name) {
            this.order_submittor_name = order_submittor_name;
        }

        public void setOrder_total_price(double order_total_price) {
            this.order_total_price = order_total_price;
        }

        public void setOrder_total_settlement_price(double order_total_settlement_price) {
            this.order_total_settlement_price = order_total_settlement_price;
        }

        public void setOrder_validate_time(int order_validate_time) {
            this.order_validate_time = order_validate_time;
        }

        public void setReceipt_address(String receipt_address) {
            this.receipt_address = receipt_address;
        }

        /**
         * Returns 0 because every written field is a primitive or a String, so the Parcel carries
         * no file descriptors that would call for CONTENTS_FILE_DESCRIPTOR.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order and types of these writes are the Parcel format. The Parcel constructor must
         * read exactly the same sequence. If a field is added, removed or moved in one place but
         * not the other, every later read shifts and gives wrong values, usually without any
         * error. Null strings are written as null and read back as null. The flags argument is not
         * used.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.order_id);
            parcel.writeString(this.order_no);
            parcel.writeInt(this.merchant_id);
            parcel.writeInt(this.goods_id);
            parcel.writeString(this.goods_name);
            parcel.writeString(this.goods_image);
            parcel.writeDouble(this.goods_unit_price);
            parcel.writeDouble(this.goods_settlement_price);
            parcel.writeString(this.goods_specification);
            parcel.writeInt(this.goods_quantity);
            parcel.writeString(this.is_free_shipping);
            parcel.writeInt(this.goods_shipping_fee);
            parcel.writeInt(this.order_submittor_id);
            parcel.writeString(this.order_submittor_name);
            // A time is written as a 64-bit long. Reading it back with readInt would consume only
            // part of it and misalign every value that follows.
            parcel.writeLong(this.order_submition_time);
            parcel.writeString(this.order_submittor_mobile);
            parcel.writeString(this.goods_receiver_name);
            parcel.writeString(this.goods_receiver_mobile);
            parcel.writeString(this.goods_receiver_post_code);
            parcel.writeInt(this.goods_receiver_province_id);
            parcel.writeInt(this.goods_receiver_city_id);
            parcel.writeInt(this.goods_receiver_district_id);
            parcel.writeString(this.receipt_address);
            parcel.writeDouble(this.order_total_price);
            parcel.writeDouble(this.order_total_settlement_price);
            parcel.writeString(this.order_status);
            parcel.writeLong(this.order_pay_time);
            parcel.writeString(this.order_pay_way);
            parcel.writeDouble(this.order_pay_way_price);
            parcel.writeDouble(this.order_red_flower_deduction);
            parcel.writeInt(this.order_validate_time);
            parcel.writeString(this.order_express_company);
            parcel.writeString(this.order_express_company_code);
            parcel.writeString(this.order_express_no);
            parcel.writeLong(this.order_shipping_time);
            parcel.writeLong(this.order_receive_confirmation_time);
            parcel.writeLong(this.order_cancel_time);
            parcel.writeString(this.is_validate);
            parcel.writeInt(this.order_close_type);
            parcel.writeString(this.order_refund_remarks);
            parcel.writeString(this.exchange_explains);
        }

        /**
         * Reached only through CREATOR. It assumes the Parcel is positioned at the first value
         * writeToParcel wrote, and it moves past exactly this row's data, so rows written one
         * after another can be read back in the same sequence.
         */
        protected RowsBean(Parcel parcel) {
            this.order_id = parcel.readInt();
            this.order_no = parcel.readString();
            this.merchant_id = parcel.readInt();
            this.goods_id = parcel.readInt();
            this.goods_name = parcel.readString();
            this.goods_image = parcel.readString();
            this.goods_unit_price = parcel.readDouble();
            this.goods_settlement_price = parcel.readDouble();
            this.goods_specification = parcel.readString();
            this.goods_quantity = parcel.readInt();
            this.is_free_shipping = parcel.readString();
            this.goods_shipping_fee = parcel.readInt();
            this.order_submittor_id = parcel.readInt();
            this.order_submittor_name = parcel.readString();
            this.order_submition_time = parcel.readLong();
            this.order_submittor_mobile = parcel.readString();
            this.goods_receiver_name = parcel.readString();
            this.goods_receiver_mobile = parcel.readString();
            this.goods_receiver_post_code = parcel.readString();
            this.goods_receiver_province_id = parcel.readInt();
            this.goods_receiver_city_id = parcel.readInt();
            this.goods_receiver_district_id = parcel.readInt();
            this.receipt_address = parcel.readString();
            this.order_total_price = parcel.readDouble();
            this.order_total_settlement_price = parcel.readDouble();
            this.order_status = parcel.readString();
            this.order_pay_time = parcel.readLong();
            this.order_pay_way = parcel.readString();
            this.order_pay_way_price = parcel.readDouble();
            this.order_red_flower_deduction = parcel.readDouble();
            this.order_validate_time = parcel.readInt();
            this.order_express_company = parcel.readString();
            this.order_express_company_code = parcel.readString();
            this.order_express_no = parcel.readString();
            this.order_shipping_time = parcel.readLong();
            this.order_receive_confirmation_time = parcel.readLong();
            this.order_cancel_time = parcel.readLong();
            this.is_validate = parcel.readString();
            this.order_close_type = parcel.readInt();
            this.order_refund_remarks = parcel.readString();
            // This final read must match the final write in writeToParcel, so that the next reader
            // of the same Parcel starts at the correct position.
            this.exchange_explains = parcel.readString();
        }

        /**
         * Android looks this field up by reflection under the exact name CREATOR when unparceling,
         * so it must stay public and static and keep that name.
         */
        public static final Parcelable.Creator<RowsBean> CREATOR = new Parcelable.Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel parcel) {
                // Hands all reading to the protected constructor, so the field sequence lives in
                // just two places: writeToParcel and that constructor.
                return new RowsBean(parcel);
            }

            @Override
            public RowsBean[] newArray(int size) {
                // Returns an array of that size with every slot null; the caller fills it.
                return new RowsBean[size];
            }
        };
    }
}
