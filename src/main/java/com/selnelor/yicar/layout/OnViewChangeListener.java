/*
 * Callback interface reporting a change to a view identified by an int.
 */
package com.selnelor.yicar.layout;

public interface OnViewChangeListener {
	public abstract void OnViewChange(int view);

}
