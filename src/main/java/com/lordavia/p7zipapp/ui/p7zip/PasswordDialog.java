/*
 * Non-cancelable dialog with a text field that hands the typed password to a PasswordCallback on
 * OK, or calls onCancel on Cancel. The callback is set after creation, and the dialog does nothing
 * when none is set.
 */
package com.lordavia.p7zipapp.ui.p7zip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lordavia.rarextractor.R;

/**
 * Asks for an archive's password.
 */
public class PasswordDialog extends DialogFragment {
    private EditText passwordInput;
    /**
     * Set through setCallback. It is not saved with the fragment's state, so a recreated dialog
     * has none.
     */
    private PasswordCallback callback;

    public interface PasswordCallback {
        void onPasswordEntered(String password);

        void onCancel();
    }

    public static PasswordDialog newInstance() {
        return new PasswordDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With back and outside taps disabled, every close goes through one of the two buttons, so
        // a set callback always hears either a password or a cancel.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get the custom dialog view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dlg_password, null);
        this.passwordInput = (EditText) view.findViewById(R.id.edit_text);

        // the Alert Dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setTitle(R.string.label_input_password)
                .setPositiveButton(android.R.string.ok, new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (callback != null) {
                            // The text is passed as typed, so an empty password reaches the
                            // callback unchecked.
                            callback.onPasswordEntered(passwordInput.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
        ;
        return builder.create();
    }

    /**
     * May be called before or after the dialog is shown; the click handlers read the field when a
     * button is pressed.
     */
    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }
}
