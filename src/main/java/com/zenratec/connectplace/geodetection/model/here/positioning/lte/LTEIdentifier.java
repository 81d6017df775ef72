/*
 * Captures an LTE cell's identity from an Android CellIdentityLte and round-trips it through a
 * BinaryArray. Unlike the GSM form it has no lac. The stream is mcc, mnc, cid, then a list of
 * LTEInfo, which the cell constructor fills with one entry from the same cell.
 */
package com.zenratec.connectplace.geodetection.model.here.positioning.lte;

import android.os.Build;
import android.telephony.CellIdentityLte;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

import java.util.ArrayList;
import java.util.List;

public class LTEIdentifier implements Binarizable {

    private int mcc;
    private int mnc;
    private int cid;
    /**
     * Null after the no-arg constructor until parse assigns it.
     */
    private List<LTEInfo> nmr;

    /**
     * No arg constructor for Binarizable constructing
     */
    public LTEIdentifier() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public LTEIdentifier(CellIdentityLte cellIdentityLte) {
        this.mcc = cellIdentityLte.getMcc();
        this.mnc = cellIdentityLte.getMnc();
        // cid comes from getCi, the LTE cell identity getter.
        this.cid = cellIdentityLte.getCi();

        this.nmr = new ArrayList<>();
        this.nmr.add(new LTEInfo(cellIdentityLte));
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        // Reads mirror serialize's write order, with the list following the three ints.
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
