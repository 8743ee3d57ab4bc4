/*
 * Contract to connect to or disconnect from an untyped object, each call returning a boolean.
 */
package com.eldaro.interfaces;

public interface FitSwitch {

	public boolean connectFit(Object obj);

	public boolean disconnect(Object obj);
}
