package com.zenratec.herow.model;

import java.util.Map;

public class HerowPoiValue {
    private String value;
    private boolean deleted;

    public HerowPoiValue() {
    }

    public HerowPoiValue(final boolean deleted, final String value) {
        this.deleted = deleted;
        this.value = value;
    }


    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(final boolean deleted) {
        this.deleted = deleted;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof HerowPoiValue) {
            HerowPoiValue value1 = (HerowPoiValue) obj;
            // Two values count as equal when both the deleted flag and the value match.
            // A null value matches only another null value.
            return this.deleted == value1.deleted
                    && (this.value == null ? value1.value == null : this.value.equals(value1.value));
        }
        if (obj instanceof Map) {
            Map map = (Map) obj;
            // The map form compares against "deleted" and "value" entries. A missing "deleted"
            // entry does not match.
            return Boolean.valueOf(this.deleted).equals(map.get("deleted"))
                    && (this.value == null ? map.get("value") == null : this.value.equals(map.get("value")));
        }
        return false;
    }
}
