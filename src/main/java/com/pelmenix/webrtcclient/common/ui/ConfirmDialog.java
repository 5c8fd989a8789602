/*
 * Builds and shows a two-button confirmation dialog from text held in fields. Blank texts fall
 * back to string resources. Only the positive button reaches the registered listener; the negative
 * button just closes the dialog.
 */
package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;

public class ConfirmDialog {
	private String title = "";
	private String message = "";
	private String positiveText = "";
	private String negativeText = "";
	private Context context;

	private OnConfirmListener listener;

	public ConfirmDialog(Context context) {
		this.context = context;
	}

	/**
	 * Builds a fresh AlertDialog on every call, so text set after show() only affects the next
	 * call.
	 */
	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Falls back to the app name when the title is blank.
		builder.setTitle(AppUtils.isBlank(title) ? context.getString(R.string.app_name)
							: title);
		builder.setMessage(message);
		builder.setPositiveButton(
				AppUtils.isBlank(positiveText) ? context.getString(R.string.str_OK)
						: positiveText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirm(dialog);
					}
				});
		// The negative button dismisses without calling the listener, so a cancel is not reported
		// to the caller.
		builder.setNegativeButton(
				AppUtils.isBlank(negativeText) ? context
						.getString(R.string.str_cancel) : negativeText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Set this before the user can press the positive button, because that button calls the
	 * listener with no null check.
	 */
	public void setOnConfirmListener(OnConfirmListener l) {
		this.listener = l;
	}

	public interface OnConfirmListener {
		public void onConfirm(DialogInterface dialog);
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public void setPositiveText(String text) {
		this.positiveText = text;
	}

}
