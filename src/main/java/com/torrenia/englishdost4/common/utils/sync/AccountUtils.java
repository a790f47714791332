package com.torrenia.englishdost4.common.utils.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtils {

    /**
     * Returns the account whether or not adding it succeeded, which is also the case when it
     * already exists.
     */
    public static Account addAccount(Context context, String name, String type) {

        Account account = new Account(name, type);
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (am.addAccountExplicitly(account, null, null)) {
        }
        return account;
    }

}
