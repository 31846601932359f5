/*
 * Builds a plain list dialog from a string array resource and reports a tap to the hosting
 * activity with this fragment, the zero-based row index and the row text. The host tells several
 * dialogs apart through getDialogId. setArrayResourceId must be called before the dialog is
 * created, and the host activity must implement FilterDialogListener.
 */
package com.privilin.ocnr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Lists the entries of a string array; a pick is handed to the host activity's
 * onFilterSelected with its position and text.
 */
public class FilterDialogFragment extends DialogFragment {

    public interface FilterDialogListener {
        void onFilterSelected(DialogFragment dialog, int filterType, String filterName);
    }

    private int arrayResourceId;
    private int dialogId;

    public void setArrayResourceId(int arrayResourceId) {
        this.arrayResourceId = arrayResourceId;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public int getDialogId() {
        return dialogId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The array is final so the click listener can look up the text of the tapped row.
        final String[] options = getResources().getStringArray(arrayResourceId);
        return new AlertDialog.Builder(getActivity())
                .setItems(options, new DialogInterface.OnClickListener() {
                    // The cast throws ClassCastException on the first tap if the host activity
                    // does not implement FilterDialogListener.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((FilterDialogListener) getActivity()).onFilterSelected(
                                FilterDialogFragment.this, which, options[which]);
                    }
                }).create();
    }
}
