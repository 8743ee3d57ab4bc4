/*
 * Answers the account manager for the app's account type by declining nearly every request.
 * editProperties, getAuthToken, updateCredentials and hasFeatures throw
 * UnsupportedOperationException, while addAccount and confirmCredentials return null without
 * throwing. getAuthTokenLabel alone gives a real answer, naming the two token types that
 * AccountGeneral defines.
 */
package com.eldaro.synAda;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

/**
 * Account authenticator bound by AuthenticatorService. The app's accounts exist only so that
 * SyncAdapter can run; they carry no credentials, so nothing is added, confirmed or issued here.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * The context only goes to the framework base class; this class keeps no state of its own.
     */
    public Authenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        // Null here supplies no add-account screen or result, and, unlike editProperties, nothing
        // is thrown.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    /**
     * Labels from AccountGeneral, e.g. "Read only" gives "Read only access to an AcmeSync account".
     */
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // equals is called on the constants, so a null authTokenType matches neither branch and
        // the last line returns null.
        if (AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType)) {
            return AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS_LABEL;
        } else if (AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY.equals(authTokenType)) {
            return AccountGeneral.AUTHTOKEN_TYPE_READ_ONLY_LABEL;
        }
        // Any other type is its own label, e.g. "custom" gives "custom".
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }
}
