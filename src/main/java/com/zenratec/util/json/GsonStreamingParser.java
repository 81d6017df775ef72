package com.zenratec.util.json;

import com.zenratec.util.Log;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * Walks a JSON stream token by token. It keeps a stack of ParserItem for the open containers and
 * calls one callback per token. Any callback returning false stops the walk after that token.
 */
public abstract class GsonStreamingParser<Content> {

    private static final String TAG = "GsonStreamingParser";

    private Content mContent;
    /**
     * Top of the container stack, linked to its parents toward the root. It is a field, so it
     * keeps its state between parse calls.
     */
    private ParserItem mItem;

    /**
     * Parser of a json Stream
     *
     * @param content help you to parse the json using a pattern
     */
    public GsonStreamingParser(final Content content) {
        mContent = content;
    }

    public void setContent(final Content content) {
        mContent = content;
    }

    /**
     * Callback on every json beginArray
     *
     * @param item   item
     * @param reader the json reader
     * @param content   the content to parse
     * @return continue to parse
     * <p/>
     * { "key1" : "value1" , "key2" : "value2" ,
     * "key3" : { "key31" : "value31","key32" : "value32"} ,
     * "key4" : [ "array value 1", "array value 2" ,
     * {"key42":"value42","key43":"value43"}
     * ] ,
     * "key5" :[
     * ["test",3,[2,null,true],],
     * 45.2,
     * "string other"
     * ]
     * }
     */
    public abstract boolean onJsonBeginArray(final ParserItem item, final JsonReader reader,
                                             final Content content)
            throws JsonIOException, JsonSyntaxException, IOException;

    /**
     * Callback on every json endArray
     *
     * @param item   item
     * @param reader the json reader
     * @param content   the content to parse
     * @return continue to parse
     */
    public abstract boolean onJsonEndArray(final ParserItem item, final JsonReader reader,
                                           final Content content);

    /**
     * Callback on every json beginObject
     *
     * @param item   item
     * @param reader the json reader
     * @param content   the content to parse
     * @return continue to parse
     */
    public abstract boolean onJsonBeginObject(final ParserItem item, final JsonReader reader,
                                              final Content content)
            throws JsonIOException, JsonSyntaxException, IOException;

    /**
     * Callback on every json endObject
     *
     * @param item   item
     * @param reader the json reader
     * @param content   the content to parse
     * @return continue to parse
     */
    public abstract boolean onJsonEndObject(final ParserItem item, final JsonReader reader,
                                            final Content content)
            throws JsonIOException, JsonSyntaxException, IOException;

    /**
     * Callback on every json string
     *
     * @param item       item
     * @param stringJson the string for the json value
     * @param content       the content to parse
     * @return continue to parse
     */
    public abstract boolean onString(final ParserItem item, final String stringJson,
                                     final Content content) throws JsonIOException, JsonSyntaxException, IOException;

    /**
     * Callback on every json boolean
     *
     * @param item           item
     * @param currentBoolean the json boolean value
     * @param content           the content to parse
     * @return continue to parse
     */
    public abstract boolean onBoolean(final ParserItem item, final boolean currentBoolean,
                                      final Content content) throws JsonIOException, JsonSyntaxException, IOException;

    /**
     * Callback on every json number
     *
     * @param item       item
     * @param stringJson the string for the json value
     * @param content       the content to parse
     * @return continue to parse
     */
    public abstract boolean onNumber(final ParserItem item, final String stringJson,
                                     final Content content) throws JsonIOException, JsonSyntaxException, IOException;

    /**
     * Callback on every json null
     *
     * @param item   item
     * @param content   the content to parse
     * @return continue to parse
     */
    public abstract boolean onNull(final ParserItem item, final Content content)
            throws JsonIOException, JsonSyntaxException, IOException;

    /**
     * Parse the json stream token by token
     *
     * @param reader the reader
     * @return the parsed object
     */
    public Content parse(final JsonReader reader) throws IOException {
        boolean hasMoreToken = true;
        // Holds the key read by the last NAME token. It is cleared after any other token, so it
        // only names the value that follows it.
        String currentKey = null;
        while (hasMoreToken) {
            /*
             * Go through all tokens
             */
            JsonToken peekToken = reader.peek();
            switch (peekToken) {
                case BEGIN_ARRAY: {
                    // Arrays are consumed here, unlike objects, so the array callbacks must not
                    // call beginArray or endArray themselves.
                    reader.beginArray();
                    // Every array pushes a new item, named by its key, or null when the array sits
                    // inside another array.
                    ParserItem item = new ParserItem(currentKey, peekToken);
                    item.setParent(mItem);
                    mItem = item;
                    Log.d(TAG, "beginArray ", mItem.toString());
                    hasMoreToken = onJsonBeginArray(mItem, reader, mContent);
                    break;
                }
                case END_ARRAY: {
                    reader.endArray();
                    Log.d(TAG, "endArray ", mItem.toString());
                    // The callback still sees the closing array as the current item; it is popped
                    // only afterwards.
                    hasMoreToken = onJsonEndArray(mItem, reader, mContent);
                    mItem = mItem.getParent();
                    break;
                }
                case BEGIN_OBJECT: {
                    // No key means the root object or an object inside an array. A new item is
                    // made only when the stack is empty, so an object in an array reuses the
                    // array's item.
                    if (currentKey == null) {
                        /*
                         * Begin Object on Root element
                         */
                        if (mItem == null) {
                            mItem = new ParserItem(null, peekToken);
                        }
                    } else {

                        ParserItem item = new ParserItem(currentKey, peekToken);
                        item.setParent(mItem);
                        mItem = item;
                    }
                    Log.d(TAG, "beginObject", mItem.toString());
                    // parse never calls reader.beginObject, so this callback must consume the
                    // BEGIN_OBJECT token. Otherwise the next peek returns the same token again.
                    hasMoreToken = onJsonBeginObject(mItem, reader, mContent);
                    break;
                }
                case END_OBJECT: {
                    // reader.endObject is likewise left to this callback, which runs before the
                    // item is popped.
                    hasMoreToken = onJsonEndObject(mItem, reader, mContent);
                    // Only items created for objects are popped. Closing an object inside an array
                    // leaves the array on top.
                    if (mItem.getToken() == JsonToken.BEGIN_OBJECT) {
                        mItem = mItem.getParent();
                    }
                    // the item is null once the root object is closed
                    Log.d(TAG, "endObject ", String.valueOf(mItem));
                    break;
                }
                case NAME: {
                    /*
                     * Key for object Item e.g { "keyobject" : value ... }
                     */
                    currentKey = reader.nextName();
                    // NAME only occurs inside an object, so mItem is already set here.
                    mItem.setCurrentValueKey(currentKey);
                    break;
                }
                case STRING: {
                    /*
                     * String Item => take the value
                     */
                    final String stringJson = reader.nextString();
                    hasMoreToken = onString(mItem, stringJson, mContent);
                    break;
                }
                case BOOLEAN: {
                    /*
                     * Boolean Item => take the value
                     */
                    final boolean currentBoolean = reader.nextBoolean();
                    hasMoreToken = onBoolean(mItem, currentBoolean, mContent);
                    break;
                }
                case NUMBER: {
                    /*
                     * Item Base 10 number e.g 5 2.4 Base power 10 also.
                     */
                    final String stringJson = reader.nextString();
                    hasMoreToken = onNumber(mItem, stringJson, mContent);
                    break;
                }
                case NULL: {
                    /*
                     * Null item.
                     */
                    reader.nextNull();
                    hasMoreToken = onNull(mItem, mContent);
                    break;
                }
                case END_DOCUMENT: {
                    /*
                     * End Document
                     */
                    hasMoreToken = false;
                    Log.d(TAG, "endDocument ", currentKey);
                    break;
                }

                default:
                    break;
            }
            if (peekToken != JsonToken.NAME) {
                currentKey = null;
            }
        }
        // This is the same content object given to the constructor or setContent, filled in by the
        // callbacks.
        return mContent;
    }
}
