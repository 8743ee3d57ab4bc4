/*
 * Callback that selects a primary or a secondary navigation item by integer index.
 */
package com.eldaro.interfaces;

public interface OnNavigationCallBack{

    public void selectNavigationItem(int index);

    public void selectSecondaryNavigationItem(int index);

}
