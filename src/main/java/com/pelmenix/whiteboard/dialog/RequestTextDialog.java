/*
 * Shows a dialog with one text field, prefilled from the fragment arguments, and reports the
 * entered text or a cancel to a listener set by the caller. Create it with newInstance, because
 * onCreateDialog always reads the "REQ_TEXT" argument.
 */
package com.pelmenix.whiteboard.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmenix.webrtcclient.R;

public class RequestTextDialog extends DialogFragment {

    /**
     * The listener is held only in memory, not in the arguments. A fragment recreated by the
     * system therefore has no listener, and its buttons then only dismiss.
     */
    private TextRequestListener listener;

    /**
     * reqText must not be null, because onCreateDialog calls equals on it. An empty string leaves
     * the field blank.
     */
    public static RequestTextDialog newInstance(String reqText) {
        RequestTextDialog dlg = new RequestTextDialog();
        Bundle args = new Bundle();
        args.putString("REQ_TEXT", reqText);
        dlg.setArguments(args);
        return dlg;
    }

    public void setListener(TextRequestListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_request_text, null);
        TextInputEditText editText = v.findViewById(R.id.et_req_text);
        if (!getArguments().getString("REQ_TEXT").equals("")) {
            editText.setText(getArguments().getString("REQ_TEXT"));
        }
        return new AlertDialog.Builder(getContext())
                .setView(v)
                .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            // The field's text is passed on as it is, so it may be empty.
                            listener.onConfirm(editText.getText().toString());
                        }
                        dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        dismiss();

                    }
                }).create();
    }

    /**
     * Only the two dialog buttons call these methods; closing the dialog any other way notifies
     * neither.
     */
    public interface TextRequestListener {
        public void onConfirm(String text);

        public void onCancel();
    }

}
