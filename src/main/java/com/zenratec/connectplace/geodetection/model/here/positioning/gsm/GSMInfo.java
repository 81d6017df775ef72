/*
 * Holds a GSM cell's bsic and bcch as strings, filled either from a CellIdentityGsm or from a
 * BinaryArray, and written back as two strings in that order.
 */
package com.zenratec.connectplace.geodetection.model.here.positioning.gsm;

import android.os.Build;
import android.telephony.CellIdentityGsm;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

public class GSMInfo implements Binarizable {

    private String bsic;
    private String bcch;

    /**
     * No arg constructor for Binarizable constructing
     */
    public GSMInfo() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public GSMInfo(CellIdentityGsm cellIdentityGsm) {
        // Numbers become decimal text; an unavailable value, which Android reports as
        // Integer.MAX_VALUE, is stored as "2147483647".
        this.bsic = String.valueOf(cellIdentityGsm.getBsic());
        this.bcch = String.valueOf(cellIdentityGsm.getArfcn());
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        // Order matches serialize: bsic first, then bcch.
        this.bsic = binaryArray.readString();
        this.bcch = binaryArray.readString();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeString(this.bsic);
        binaryArray.writeString(this.bcch);
    }
}
