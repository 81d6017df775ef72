/*
 * Holds a WCDMA cell's uarfcndl and psc as two ints, copied from a CellIdentityWcdma or read from
 * a BinaryArray, and written in that same order.
 */
package com.zenratec.connectplace.geodetection.model.here.positioning.wcdma;

import android.os.Build;
import android.telephony.CellIdentityWcdma;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

public class WCDMAInfo implements Binarizable {

    private int uarfcndl;
    private int psc;

    /**
     * No arg constructor for Binarizable constructing
     */
    public WCDMAInfo() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public WCDMAInfo(CellIdentityWcdma cellIdentityWcdma) {
        // The field named uarfcndl takes the value of getUarfcn.
        this.uarfcndl = cellIdentityWcdma.getUarfcn();
        this.psc = cellIdentityWcdma.getPsc();
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        // Same order as serialize.
        this.uarfcndl = binaryArray.readInt();
        this.psc = binaryArray.readInt();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) {
        // The signature has no BinaryException, so writeInt cannot throw a checked one.
        binaryArray.writeInt(this.uarfcndl);
        binaryArray.writeInt(this.psc);
    }
}
