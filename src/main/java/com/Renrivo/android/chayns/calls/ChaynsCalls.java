/*
 * Turns a JSON request from the page into a call object and runs it. handleCall parses the
 * request, looks its action number up in CALLS, checks the value object with isValid, and only
 * then has Gson fill the call class and run it with the interface that received the request. The
 * factories from the constructor are wrapped once in an All, which the calls reach through that
 * interface.
 */
package com.Renrivo.android.chayns.calls;

import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONOptionalRequired;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.action.general.AuthProvidersLoginCall;
import com.Renrivo.android.chayns.calls.action.general.BarforceGetDisplayStorageInfo;
import com.Renrivo.android.chayns.calls.action.general.BarforcePrintCall;
import com.Renrivo.android.chayns.calls.action.general.BarforceSetDisplayCall;
import com.Renrivo.android.chayns.calls.action.general.ControlVolumeCall;
import com.Renrivo.android.chayns.calls.action.general.FindBleAirdentifyCall;
import com.Renrivo.android.chayns.calls.action.general.GetTappsCall;
import com.Renrivo.android.chayns.calls.commands.General;
import com.Renrivo.android.chayns.calls.data.All;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Strictness;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the page calls against the factories handed in. A call runs only when its command number
 * has a call class, the JSON parses, and the check of its @JSONRequired and @JSONOptionalRequired
 * fields passes; otherwise nothing runs.
 */
public class ChaynsCalls {
    /**
     * Strict parsing rejects lenient syntax such as unquoted names or comments; this one instance
     * both reads the request and fills the call classes.
     */
    private static final Gson GSON = new GsonBuilder().setStrictness(Strictness.STRICT).create();
    /**
     * Filled once in the static block and only read afterwards; two commands with the same number
     * would keep only the later class.
     */
    private static final Map<Integer, Class<? extends BaseChaynsCall>> CALLS = new HashMap<>();

    static {
        CALLS.put(General.BON_PRINT.getValue(), BarforcePrintCall.class);
        CALLS.put(General.AUTH_PROVIDER_LOGIN.getValue(), AuthProvidersLoginCall.class);
        CALLS.put(General.FIND_BLE_PERSONS.getValue(), FindBleAirdentifyCall.class);
        CALLS.put(General.SET_BARFORCE_DISPLAY.getValue(), BarforceSetDisplayCall.class);
        CALLS.put(General.GET_BARFORCE_DISPLAYSTORAGE_INFO.getValue(), BarforceGetDisplayStorageInfo.class);
        CALLS.put(General.GET_TAPPS.getValue(), GetTappsCall.class);
        CALLS.put(General.CONTROL_VOLUME.getValue(), ControlVolumeCall.class);
    }

    private final All callInterface;

    /**
     * All keeps this list as given, so the factories are looked up in it at each call, not here.
     */
    public ChaynsCalls(ArrayList<Object> factories) {
        this.callInterface = new All(factories);
    }

    All getCallInterface() {
        return callInterface;
    }

    void handleCall(String json, BaseCallsInterface requestHandler) {
        BaseChaynsCall call;
        try {
            JsonObject request = GSON.fromJson(json, JsonObject.class);
            // A request without "action" makes getAsInt run on null and throw, which the catch
            // ends; an unknown number gives a null type.
            Class<? extends BaseChaynsCall> type = CALLS.get(request.get("action").getAsInt());
            // A value that is not an object makes getAsJsonObject throw ClassCastException, caught
            // below; an absent one gives null.
            JsonObject value = request.getAsJsonObject("value");
            if (type == null || value == null || !isValid(type, value)) {
                return;
            }
            call = GSON.fromJson(value, type);
        } catch (RuntimeException e) {
            // Malformed JSON, no number, or fields of the wrong type: the call is not run.
            return;
        }
        // Runs outside the try, so exceptions from the call itself are not swallowed the way parse
        // errors are.
        call.call(requestHandler);
    }

    /**
     * Checks the sent fields against the annotations of type, and each sent object against the
     * annotations of its field's type (BarforcePrintCall.printJob).
     */
    private static boolean isValid(Class<?> type, JsonObject json) {
        boolean hasOptional = false;
        boolean optionalSet = false;
        // getDeclaredFields skips inherited fields, so annotations on a superclass's fields are
        // not checked.
        for (Field field : type.getDeclaredFields()) {
            JsonElement value = json.get(field.getName());
            // A field sent as JSON null counts as not sent.
            boolean set = value != null && !value.isJsonNull();
            if (field.isAnnotationPresent(JSONRequired.class) && !set) {
                return false;
            }
            if (field.isAnnotationPresent(JSONOptionalRequired.class)) {
                hasOptional = true;
                optionalSet |= set;
            }
            // Recurses into each sent object with its field's declared type; arrays are not looked
            // into.
            if (set && value.isJsonObject() && !isValid(field.getType(), value.getAsJsonObject())) {
                return false;
            }
        }
        // Example: two optional fields, neither sent, give hasOptional true and optionalSet false,
        // so false; a class with no such fields passes.
        return !hasOptional || optionalSet;
    }
}
