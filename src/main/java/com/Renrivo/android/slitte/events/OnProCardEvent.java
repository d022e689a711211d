/*
 * Pairs an Account with an rfid string; both are final, set once by the constructor and read
 * through getters.
 */
package com.Renrivo.android.slitte.events;

import com.Renrivo.android.slitte.data.model.Account;

public class OnProCardEvent {
    private final Account account;
    private final String rfid;

    public OnProCardEvent(Account account, String rfid) {
        this.account = account;
        this.rfid = rfid;
    }

    public Account getAccount() {
        return account;
    }

    public String getRFID() {
        return rfid;
    }
}
