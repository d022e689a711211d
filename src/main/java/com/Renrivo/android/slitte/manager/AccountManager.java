package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.slitte.data.model.Account;
import com.Renrivo.android.slitte.events.OnAccountDataLoaded;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.util.ArrayList;

/**
 * The accounts of the logged-in user: loaded from the session after a login, cleared on logout
 * and on a reset.
 */
public class AccountManager {
    private static AccountManager INSTANCE;

    private final ArrayList<Account> accounts = new ArrayList<>();

    public static AccountManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AccountManager();
        }
        return INSTANCE;
    }

    /**
     * Clears first, so a reload with nobody logged in leaves no accounts. OnAccountDataLoaded is
     * posted either way, even when the list is empty.
     */
    public void loadAccountData() {
        accounts.clear();
        String personId = LoginManager.getInstance().getPersonID();
        if (personId != null) {
            accounts.add(new Account(personId));
        }
        EventBus.getInstance().post(new OnAccountDataLoaded());
    }

    public void clearAccounts() {
        accounts.clear();
    }
}
