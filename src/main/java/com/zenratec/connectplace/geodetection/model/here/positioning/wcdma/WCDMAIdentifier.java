/*
 * Captures a WCDMA cell's identity from an Android CellIdentityWcdma and round-trips it through a
 * BinaryArray. The layout matches the LTE form: mcc, mnc and cid as ints, then a list of
 * WCDMAInfo. The cell constructor seeds that list with one entry from the same cell.
 */
package com.zenratec.connectplace.geodetection.model.here.positioning.wcdma;

import android.os.Build;
import android.telephony.CellIdentityWcdma;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

import java.util.ArrayList;
import java.util.List;

public class WCDMAIdentifier implements Binarizable {

    private int mcc;
    private int mnc;
    private int cid;
    /**
     * Stays null after the no-arg constructor until parse assigns it.
     */
    private List<WCDMAInfo> nmr;

    /**
     * No arg constructor for Binarizable constructing
     */
    public WCDMAIdentifier() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public WCDMAIdentifier(CellIdentityWcdma wcdmaCellIdentify) {
        this.mcc = wcdmaCellIdentify.getMcc();
        this.mnc = wcdmaCellIdentify.getMnc();
        // getCid supplies the cell id; Android reports Integer.MAX_VALUE when it is unknown, and
        // that value is stored as is.
        this.cid = wcdmaCellIdentify.getCid();

        this.nmr = new ArrayList<>();
        this.nmr.add(new WCDMAInfo(wcdmaCellIdentify));
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        // Read order must stay in step with serialize below.
        this.mcc = binaryArray.readInt();
        this.mnc = binaryArray.readInt();
        this.cid = binaryArray.readInt();

        this.nmr = binaryArray.readBinarizableList();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeInt(this.mcc);
        binaryArray.writeInt(this.mnc);
        binaryArray.writeInt(this.cid);

        binaryArray.writeBinarizableList(this.nmr);
    }
}
