/*
 * Models one nesting level seen by GsonStreamingParser, which builds a chain of these through
 * parent links as arrays and objects open. Each level keeps the key it was opened under, the
 * opening token, and the last object key read inside it.
 */
package com.zenratec.util.json;

import com.zenratec.util.model.Tree;
import com.google.gson.stream.JsonToken;

public class ParserItem implements Tree<ParserItem> {

    private String name;
    private JsonToken token;
    private ParserItem parent;
	private String currentValueKey;

    public ParserItem(String name, JsonToken token) {
        this.name = name;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public JsonToken getToken() {
        return token;
    }

	public String getCurrentValueKey() {
		return currentValueKey;
	}

	public void setCurrentValueKey(String currentValueKey) {
		this.currentValueKey = currentValueKey;
	}

    @Override
    public ParserItem getParent() {
        return parent;
    }

    @Override
    public void setParent(ParserItem parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        // Builds the path recursively from the root. For example, the root object (name null, no
        // parent) prints "null > null", and an array opened under "key4" inside it prints "null >
        // null > key4".
        return (parent == null ? "null" : parent.toString()) + " > " + name;
    }
}
