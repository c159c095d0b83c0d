package com.lorvivia.zjh.db.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of the local tables' rows: the row's generated id, and ownerID, the id of the logged-in
 * user whose row it is.
 */
public class BaseBean implements Serializable {

    @DatabaseField(generatedId = true)
    public Long id;

    @DatabaseField(columnName = "ownerID")
    public Long ownerID;

    public void setOwnerID(long ownerID) {
        this.ownerID = ownerID;
    }
}
