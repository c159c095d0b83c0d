/*
 * Carries one parking-space record as public fields with matching getters and setters, and can be
 * written with Java serialization. No method here does more than read or store a field.
 */
package com.lorvivia.zjh.bridge;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and copies serialized earlier then fail to load with
 * InvalidClassException.
 */
public class ParkCarportBean implements Serializable {

    /**
     * The fields are public, so direct writes bypass the setters. Int fields read 0 and String
     * fields read null when never set.
     */
    public String car_id;
    public int car_type;
    public int is_valid;
    public String park_area;
    public String park_place;
    public String park_type;
    public int park_user_id;
    public int user_id;
    public int valid_life;
    public int village_id;
    public String village_name;

    public String getCar_id() {
        return car_id;
    }

    public int getCar_type() {
        return car_type;
    }

    public int getIs_valid() {
        return is_valid;
    }

    public String getPark_area() {
        return park_area;
    }

    public String getPark_place() {
        return park_place;
    }

    public String getPark_type() {
        return park_type;
    }

    public int getPark_user_id() {
        return park_user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getValid_life() {
        return valid_life;
    }

    public int getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    /**
     * Setters store values as given, with no checks.
     */
    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public void setCar_type(int car_type) {
        this.car_type = car_type;
    }

    public void setIs_valid(int is_valid) {
        this.is_valid = is_valid;
    }

    public void setPark_area(String park_area) {
        this.park_area = park_area;
    }

    public void setPark_place(String park_place) {
        this.park_place = park_place;
    }

    public void setPark_type(String park_type) {
        this.park_type = park_type;
    }

    public void setPark_user_id(int park_user_id) {
        this.park_user_id = park_user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setValid_life(int valid_life) {
        this.valid_life = valid_life;
    }

    public void setVillage_id(int village_id) {
        this.village_id = village_id;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }
}
