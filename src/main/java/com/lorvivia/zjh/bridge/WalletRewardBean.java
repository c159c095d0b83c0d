/*
 * A date with its RewardBean rows. Each row holds a float flower_num, an int knife_num, a village
 * name and a to list of WalletAllBean.WalletUser entries.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class WalletRewardBean {
    private String date;
    private List<RewardBean> rows;

    public String getDate() {
        return date;
    }

    public List<RewardBean> getRows() {
        return rows;
    }

    public static class RewardBean {
        /**
         * An int here but a string in WalletTradeBean's rows, so code that formats times cannot be
         * shared between the two row types unchanged.
         */
        private int create_time;
        private int detail_id;
        private float flower_num;
        private int knife_num;
        private List<WalletAllBean.WalletUser> to;
        private int type;
        private String village_name;

        public int getCreate_time() {
            return create_time;
        }

        public int getDetail_id() {
            return detail_id;
        }

        public float getFlower_num() {
            return flower_num;
        }

        public int getKnife_num() {
            return knife_num;
        }

        public List<WalletAllBean.WalletUser> getTo() {
            return to;
        }

        public int getType() {
            return type;
        }

        public String getVillage_name() {
            return village_name;
        }
    }
}
