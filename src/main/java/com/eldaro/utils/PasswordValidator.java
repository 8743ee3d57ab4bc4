package com.eldaro.utils;

/**
 * The sign-up password check: true when the password meets the rules Utils.isWeakPassword checks.
 */
public class PasswordValidator {

    public boolean validate(String password) {
        return !Utils.isWeakPassword(password);
    }
}
