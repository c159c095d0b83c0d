/*
 * Holds a position string and a machine_list whose entries each carry only a machine name. Both
 * are read through getters and are null when never filled.
 */
package com.lorvivia.zjh.bridge;

import java.util.List;

public class LianDongTalkingListBean {
    private List<MachineListBean> machine_list;
    private String position;

    public List<MachineListBean> getMachine_list() {
        return machine_list;
    }

    public String getPosition() {
        return position;
    }

    public static class MachineListBean {
        private String machine_name;

        public String getMachine_name() {
            return machine_name;
        }
    }
}
