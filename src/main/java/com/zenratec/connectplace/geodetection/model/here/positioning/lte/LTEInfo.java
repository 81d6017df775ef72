/*
 * Holds an LTE cell's earfcn and pci as two ints, taken from a CellIdentityLte or read from a
 * BinaryArray, and written back in the same order.
 */
package com.zenratec.connectplace.geodetection.model.here.positioning.lte;

import android.os.Build;
import android.telephony.CellIdentityLte;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

public class LTEInfo implements Binarizable {

    private int earfcn;
    private int pci;

    /**
     * No arg constructor for Binarizable constructing
     */
    public LTEInfo() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public LTEInfo(CellIdentityLte cellIdentityLte) {
        // Android returns Integer.MAX_VALUE for an unknown value, and it is kept unchanged.
        this.earfcn = cellIdentityLte.getEarfcn();
        this.pci = cellIdentityLte.getPci();
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        this.earfcn = binaryArray.readInt();
        this.pci = binaryArray.readInt();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) {
        // serialize declares no BinaryException, so writeInt here throws no checked exception.
        binaryArray.writeInt(this.earfcn);
        binaryArray.writeInt(this.pci);
    }
}
