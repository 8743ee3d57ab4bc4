package com.eldaro.fragments;

/**
 * @description Fragment base class that provides the method to track the call back
 * when back is pressed in a fragment.
 */
public abstract class ABSFragment extends BaseFragment {

    /**
     * Each subclass reports its handling of the back press through the return value.
     */
    public abstract boolean onBackPress();
}
