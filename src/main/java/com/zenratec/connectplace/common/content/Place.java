/*
 * Parcelable place identified by a string id.
 */
package com.zenratec.connectplace.common.content;

import android.os.Parcelable;

public interface Place extends Parcelable {

    String getId();
}
