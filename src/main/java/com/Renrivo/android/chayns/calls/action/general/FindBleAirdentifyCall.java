/*
 * Switches the search run by startBlePersonSearch on or off and reports what it finds to a
 * JavaScript callback. call passes enable and filter straight to the interface. Each
 * FindBleDevicesRetValue the interface delivers goes to injectJavascript with the callback name as
 * it is. A return value holds either a device list or error flags, depending on which constructor
 * built it.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONOptionalRequired;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

import java.util.ArrayList;

public class FindBleAirdentifyCall extends BaseChaynsCall {

    @JSONRequired
    private Boolean enable = null;

    @JSONOptionalRequired
    private Integer filter = null;

    @JSONOptionalRequired
    private String callback = null;

    public static class AirdentifyDevice {
        private Float accuracy;
        private Integer avgStrength;
        private Integer avgStrengthWeighted;
        private Integer found;
        private String id = null;
        private Integer strength = null;
        private Integer type = null;
        private Integer proximity = null;
        private Integer os = null;

        /**
         * Arguments come in the order id, found, strength, avgStrength, avgStrengthWeighted, type,
         * proximity, os, accuracy, which is not the field order. Callers must match this order
         * position by position.
         */
        public AirdentifyDevice(String id, Integer found, Integer strength, Integer avgStrength, Integer avgStrengthWeighted, Integer type, Integer proximity, Integer os, Float accuracy) {
            this.id = id;
            this.found = found;
            this.strength = strength;
            this.avgStrength = avgStrength;
            this.avgStrengthWeighted = avgStrengthWeighted;
            this.type = type;
            this.proximity = proximity;
            this.os = os;
            this.accuracy = accuracy;
        }
    }

    @Override
    public void call(final BaseCallsInterface requestHandler) {
        // enable and filter are boxed and passed on as they are, so either one may reach the
        // interface as null.
        requestHandler.getCallInterface().startBlePersonSearch(this.enable, this.filter, new Callback<FindBleDevicesRetValue>() {
            @Override
            public void callback(FindBleDevicesRetValue result) {
                injectJavascript(requestHandler, FindBleAirdentifyCall.this.callback, result);
            }
        });
    }

    public static class FindBleDevicesRetValue {
        public ArrayList<AirdentifyDevice> devices;
        private Boolean activateBluetooth = null;
        private Boolean phoneRestartNeed = null;
        private String errorText = null;

        /**
         * The error form leaves devices null, and the list form in the next constructor leaves
         * activateBluetooth, phoneRestartNeed and errorText null.
         */
        public FindBleDevicesRetValue(Boolean activateBluetooth, Boolean phoneRestartNeed, String errorText) {
            this.activateBluetooth = activateBluetooth;
            this.phoneRestartNeed = phoneRestartNeed;
            this.errorText = errorText;
        }

        public FindBleDevicesRetValue(ArrayList<AirdentifyDevice> devices) {
            this.devices = devices;
        }
    }
}
