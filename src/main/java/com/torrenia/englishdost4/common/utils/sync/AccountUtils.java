/*
 * Holds the sync account type and authority constants and registers an account with the system
 * account manager, with no password or user data.
 */
package com.torrenia.englishdost4.common.utils.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtils {
    /** The sync account's type and the sync's authority, as res/xml/authenticator.xml and syncadapter.xml name them. */
    public static final String ACCOUNT_TYPE = "com.torrenia.englishdost4";
    public static final String AUTHORITY = "com.torrenia.englishdost4.sync";

    /**
     * Returns the Account object whether or not addAccountExplicitly added it. That call declines
     * when the same name and type already exist, so the result does not tell which happened.
     */
    public static Account addAccount(Context context, String name, String type) {

        Account account = new Account(name, type);
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (am.addAccountExplicitly(account, null, null)) {
        }
        return account;
    }

}
