/*
 * Plain holder for one dictionary entry: each of its seven text fields starts as null and changes
 * only through its own setter, with no checks or conversion.
 */
package com.lorvivia.zjh.bridge.dmv;

public class DictionaryItemVO {

    private String code;
    private String description;
    /**
     * Links this entry to its parent dictionary by that dictionary's id; nothing here checks that
     * the dictionary exists.
     */
    private String dictionaryId;
    /**
     * Kept as a String, so sorting entries on it directly compares text: "10" sorts before "9"
     * unless the value is parsed first.
     */
    private String displayOrder;
    private String id;
    private String tenantId;
    private String text;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getDictionaryId() {
        return dictionaryId;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String getId() {
        return id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getText() {
        return text;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
