/*
 * A list of RowsBean orders. Each order carries status codes, a price, a description, express
 * data, pictures, a schedule list, a starinfo person record and an evaluation. The outer class is
 * not Serializable, but RowsBean and all its nested classes are. A single row can therefore be
 * serialized on its own, while the list wrapper cannot.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;
import java.util.List;

public class WorkSheetNewBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * The boxed Integer, Long and Float fields can be null. Comparing one to a literal with ==
     * unboxes it and throws NullPointerException on null, so check for null first. The primitive
     * create_time, order_cate and order_isexpress read 0 instead.
     */
    public static class RowsBean implements Serializable {
        /**
         * An int here, while EvaluateBean and ScheduleBean keep create_time as strings, so rows
         * and their nested entries need different time handling.
         */
        private int create_time;
        /**
         * Null when the row carries no evaluation data.
         */
        private EvaluateBean evaluate;
        private Integer order_cancel_status;
        private int order_cate;
        private String order_description;
        private String order_detail_url;
        private Integer order_evaluate_status;
        private String order_express;
        private Integer order_handle_status;
        private Long order_handle_time;
        private Long order_id;
        private Integer order_is_complain;
        private int order_isexpress;
        private Integer order_ispay;
        /**
         * A boxed Float, so null and 0.0 are different states. Float precision limits any money
         * arithmetic done on it.
         */
        private Float order_price;
        private Integer order_receipt_status;
        private Integer order_service_type;
        private String order_thumbpic;
        /**
         * Null, not empty, when not set. Each entry's width and height are boxed and may also be
         * null.
         */
        private List<PicturesBean> pictures;
        /**
         * Null when not set. Entries keep their time as a string.
         */
        private List<ScheduleBean> schedule;
        /**
         * Null when not set, so check the result of getStarinfo() before calling its getters.
         */
        private StarinfoBean starinfo;

        public int getCreate_time() {
            return create_time;
        }

        public EvaluateBean getEvaluate() {
            return evaluate;
        }

        public Integer getOrder_cancel_status() {
            return order_cancel_status;
        }

        public int getOrder_cate() {
            return order_cate;
        }

        public String getOrder_description() {
            return order_description;
        }

        public String getOrder_detail_url() {
            return order_detail_url;
        }

        public Integer getOrder_evaluate_status() {
            return order_evaluate_status;
        }

        public String getOrder_express() {
            return order_express;
        }

        public Integer getOrder_handle_status() {
            return order_handle_status;
        }

        public Long getOrder_handle_time() {
            return order_handle_time;
        }

        public Long getOrder_id() {
            return order_id;
        }

        public Integer getOrder_is_complain() {
            return order_is_complain;
        }

        public int getOrder_isexpress() {
            return order_isexpress;
        }

        public Integer getOrder_ispay() {
            return order_ispay;
        }

        public Float getOrder_price() {
            return order_price;
        }

        public Integer getOrder_receipt_status() {
            return order_receipt_status;
        }

        public Integer getOrder_service_type() {
            return order_service_type;
        }

        public String getOrder_thumbpic() {
            return order_thumbpic;
        }

        public List<PicturesBean> getPictures() {
            return pictures;
        }

        public List<ScheduleBean> getSchedule() {
            return schedule;
        }

        public StarinfoBean getStarinfo() {
            return starinfo;
        }

        /**
         * evaluate_starlevel is a boxed Float and may be null, unlike StarinfoBean.starlevel, a
         * primitive float that reads 0 when absent.
         */
        public static class EvaluateBean implements Serializable {
            private String evaluate_content;
            private String evaluate_create_time;
            private Float evaluate_starlevel;

            public String getEvaluate_content() {
                return evaluate_content;
            }

            public String getEvaluate_create_time() {
                return evaluate_create_time;
            }

            public Float getEvaluate_starlevel() {
                return evaluate_starlevel;
            }
        }

        /**
         * Width and height are Integer, so an aspect ratio computed from them must handle null and
         * zero first. A zero width throws ArithmeticException in int division and gives Infinity
         * in float division.
         */
        public static class PicturesBean implements Serializable {
            private Integer height;
            private String url;
            private Integer width;

            public Integer getHeight() {
                return height;
            }

            public String getUrl() {
                return url;
            }

            public Integer getWidth() {
                return width;
            }
        }

        public static class ScheduleBean implements Serializable {
            private String create_time;
            private String schedule_content;

            public String getCreate_time() {
                return create_time;
            }

            public String getSchedule_content() {
                return schedule_content;
            }
        }

        /**
         * A person record: boxed Long ids, strings for names, sex, mobile, photo and IDPhoto, and
         * a primitive float starlevel.
         */
        public static class StarinfoBean implements Serializable {
            private String IDPhoto;
            private String rolename;
            private String sex;
            private Long starID;
            private float starlevel;
            private String truename;
            private Long userID;
            private String userMobile;
            private String userPhoto;

            public String getIDPhoto() {
                return IDPhoto;
            }

            public String getRolename() {
                return rolename;
            }

            public String getSex() {
                return sex;
            }

            public Long getStarID() {
                return starID;
            }

            public float getStarlevel() {
                return starlevel;
            }

            public String getTruename() {
                return truename;
            }

            public Long getUserID() {
                return userID;
            }

            public String getUserMobile() {
                return userMobile;
            }

            public String getUserPhoto() {
                return userPhoto;
            }
        }
    }
}
