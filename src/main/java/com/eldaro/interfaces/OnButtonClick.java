/*
 * Callback with three parallel click handlers, each given a position and a Bundle and returning a
 * boolean.
 */
package com.eldaro.interfaces;

import android.os.Bundle;

public interface OnButtonClick {

    boolean onButtonClick1(int position, Bundle data);

    boolean onButtonClick2(int position, Bundle data);

    boolean onButtonClick3(int position, Bundle data);
}
