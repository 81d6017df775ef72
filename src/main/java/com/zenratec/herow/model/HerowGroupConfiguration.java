/*
 * Holds a category and field name pair, set at construction with no setters.
 */
package com.zenratec.herow.model;

public class HerowGroupConfiguration {

    private String category;
    private String fieldName;

    public HerowGroupConfiguration(String category, String fieldName) {
        this.category = category;
        this.fieldName = fieldName;
    }

    public String getCategory() {
        return category;
    }

    public String getFieldName() {
        return fieldName;
    }

}
