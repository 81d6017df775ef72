/*
 * Collects GSM, LTE and WCDMA cell identifiers and Wi-Fi BSSIDs into four lists, which Gson writes
 * as the gsm, lte, wcdma and wlan members of a positioning request. The same lists can be stored
 * and restored through the Binarizable parse and serialize pair. clean empties them so one
 * instance can be refilled for the next request.
 */
package com.zenratec.connectplace.geodetection.model.here.positioning;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;
import com.zenratec.connectplace.geodetection.model.here.positioning.gsm.GSMIdentifier;
import com.zenratec.connectplace.geodetection.model.here.positioning.lte.LTEIdentifier;
import com.zenratec.connectplace.geodetection.model.here.positioning.wcdma.WCDMAIdentifier;
import com.zenratec.connectplace.geodetection.model.here.positioning.wifi.WIFInfo;
import com.zenratec.connectplace.geodetection.network.EmptyListJsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NetworkPositioning implements Binarizable {

    /**
     * Each of the four lists is written through EmptyListJsonSerializer rather than Gson's default
     * list handling.
     */
    @JsonAdapter(EmptyListJsonSerializer.class)
    @SerializedName("gsm")
    private List<GSMIdentifier> gsmIdentifiers = new ArrayList<>();

    @JsonAdapter(EmptyListJsonSerializer.class)
    @SerializedName("lte")
    private List<LTEIdentifier> lteIdentifiers = new ArrayList<>();

    @JsonAdapter(EmptyListJsonSerializer.class)
    @SerializedName("wcdma")
    private List<WCDMAIdentifier> wcdmaIdentifiers = new ArrayList<>();

    @JsonAdapter(EmptyListJsonSerializer.class)
    @SerializedName("wlan")
    private List<WIFInfo> wifInfoList = new ArrayList<>();

    public NetworkPositioning() {
    }

    public void addGSMIdentifier(GSMIdentifier gsmIdentifier) {
        gsmIdentifiers.add(gsmIdentifier);
    }

    public void addLTEIdentifier(LTEIdentifier lteIdentifier) {
        lteIdentifiers.add(lteIdentifier);
    }

    public void addWCDMAIdentifier(WCDMAIdentifier wcdmaIdentifier) {
        wcdmaIdentifiers.add(wcdmaIdentifier);
    }

    /**
     * A Wi-Fi entry needs only its BSSID, which is wrapped in a new WIFInfo.
     */
    public void addWifiNetwork(String bssid) {
        wifInfoList.add(new WIFInfo(bssid));
    }

    /**
     * Clears contents in place rather than replacing the lists, so the same list objects stay in
     * use.
     */
    public void clean() {
        gsmIdentifiers.clear();
        lteIdentifiers.clear();
        wcdmaIdentifiers.clear();
        wifInfoList.clear();
    }

    /**
     * Replaces all four lists in the order serialize writes them, so reordering one side alone
     * mixes up the lists.
     */
    @Override public void parse(@NonNull BinaryArray input) throws BinaryException {
        gsmIdentifiers = input.readBinarizableList();
        lteIdentifiers = input.readBinarizableList();
        wcdmaIdentifiers = input.readBinarizableList();
        wifInfoList = input.readBinarizableList();
    }

    @Override public void serialize(@NonNull BinaryArray output) throws BinaryException {
        output.writeBinarizableList(gsmIdentifiers);
        output.writeBinarizableList(lteIdentifiers);
        output.writeBinarizableList(wcdmaIdentifiers);
        output.writeBinarizableList(wifInfoList);
    }
}
