/*
 * Serializable callback taking a request code, Bundle, screen type, name and object, and returning
 * a boolean.
 */
package com.eldaro.interfaces;

import android.os.Bundle;

import java.io.Serializable;

public interface IMessenger extends Serializable{

    boolean onMessage(int requestCode, Bundle data, int screenType, String name, Object beanObject);

}
