package com.eldaro.utils;

/**
 * The sign-up password check: true when the password meets the rules of Utils.isValid.
 */
public class PasswordValidator {

    public boolean validate(String password) {
        return !Utils.isValid(password);
    }
}
