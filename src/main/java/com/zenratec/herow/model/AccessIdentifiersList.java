/*
 * Wraps a list of access identifier strings; the list constructor keeps the given list itself, and
 * the string constructor starts a fresh list holding that one token.
 */
package com.zenratec.herow.model;

import java.util.ArrayList;
import java.util.List;

public class AccessIdentifiersList {
    private final List<String> identifiers;

    public AccessIdentifiersList(List<String> identifiers) {
        this.identifiers = identifiers;
    }

    public AccessIdentifiersList() {
        this.identifiers = new ArrayList<>();
    }


    public AccessIdentifiersList(String openTouchToken) {
        this();
        identifiers.add(openTouchToken);
    }

    public List<String> getIdentifiers() {
        return identifiers;
    }
}
