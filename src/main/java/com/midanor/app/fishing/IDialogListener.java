/*
 * Callbacks fired when a dialog is shown and when it is hidden or cancelled.
 */
package com.midanor.app.fishing;

public interface IDialogListener {
	
	/** 当显示对话框时 */ 
	public void onDialogShow();

	/** 当隐藏/取消对话框时 */ 
	public void onDialogCancel();
	
}
