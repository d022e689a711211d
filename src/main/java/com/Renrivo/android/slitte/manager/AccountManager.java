package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.slitte.data.model.Account;

import java.util.ArrayList;

/**
 * The accounts of the logged-in user.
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

    public void loadAccountData() {
    }

    public void clearAccounts() {
        accounts.clear();
    }
}
