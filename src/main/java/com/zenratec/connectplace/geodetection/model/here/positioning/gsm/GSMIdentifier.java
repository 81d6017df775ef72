/*
 * Captures a GSM cell's identity from an Android CellIdentityGsm and round-trips it through a
 * BinaryArray. The cell constructor copies four ints and wraps the same cell's channel data in a
 * one-element GSMInfo list. parse and serialize then move those values in one fixed order: mcc,
 * mnc, cid, lac, then the list.
 */
package com.zenratec.connectplace.geodetection.model.here.positioning.gsm;

import android.os.Build;
import android.telephony.CellIdentityGsm;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

import java.util.ArrayList;
import java.util.List;

public class GSMIdentifier implements Binarizable {
    private int mcc;
    private int mnc;
    private int cid;
    private int lac;

    /**
     * The cell constructor builds this with exactly one entry; after parse it holds whatever list
     * was read.
     */
    private List<GSMInfo> nmr;

    /**
     * No arg constructor for Binarizable constructing
     */
    public GSMIdentifier() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public GSMIdentifier(CellIdentityGsm gsmCell) {
        this.mcc = gsmCell.getMcc();
        this.mnc = gsmCell.getMnc();
        this.cid = gsmCell.getCid();
        this.lac = gsmCell.getLac();

        this.nmr = new ArrayList<>();
        this.nmr.add(new GSMInfo(gsmCell));
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        // Must read in the same order serialize writes, or later fields pick up the wrong values.
        this.mcc = binaryArray.readInt();
        this.mnc = binaryArray.readInt();
        this.cid = binaryArray.readInt();
        this.lac = binaryArray.readInt();

        this.nmr = binaryArray.readBinarizableList();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeInt(this.mcc);
        binaryArray.writeInt(this.mnc);
        binaryArray.writeInt(this.cid);
        binaryArray.writeInt(this.lac);

        binaryArray.writeBinarizableList(this.nmr);
    }
}
