/*
 * Holds a lock status code, a last unlock time and a user id as boxed values, so each reads null
 * until set. The class has no serialization support and no logic.
 */
package com.lorvivia.zjh.bridge;

public class ParkLockStatus {


    private Long last_unlock_time;
    private Integer lock_status;
    private Long park_user_id;

    public Long getLast_unlock_time() {
        return last_unlock_time;
    }

    public Integer getLock_status() {
        return lock_status;
    }

    public Long getPark_user_id() {
        return park_user_id;
    }

    public void setLast_unlock_time(Long last_unlock_time) {
        this.last_unlock_time = last_unlock_time;
    }

    public void setLock_status(Integer lock_status) {
        this.lock_status = lock_status;
    }

    public void setPark_user_id(Long park_user_id) {
        this.park_user_id = park_user_id;
    }
}
