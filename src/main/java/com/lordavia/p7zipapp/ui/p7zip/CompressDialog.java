/*
 * Shows a non-cancelable dialog that asks for an archive name, prefilled from the source folder,
 * and compresses that folder into a sibling file of that name. The OK button's handler is attached
 * in onStart instead of through the builder, so a name that fails validation keeps the dialog
 * open. Compression runs through the P7zip service on an io thread. The result comes back on the
 * main thread, which then closes the dialog and shows a toast.
 */
package com.lordavia.p7zipapp.ui.p7zip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordavia.core.ServiceLocator;
import com.lordavia.core.service.ServiceHolder;
import com.lordavia.p7zipapp.service.P7zipService;
import com.lordavia.rarextractor.R;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Asks for an archive's name and compresses the folder in "ARG_SRC" into it, beside the folder.
 */
public class CompressDialog extends DialogFragment {
    /**
     * Read from the "ARG_SRC" argument in onCreate. newInstance attaches no arguments, so the
     * caller must set a Bundle holding that key before the fragment is created.
     */
    private String srcPath;
    private EditText nameInput;

    public static CompressDialog newInstance() {
        return new CompressDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and taps outside do not close the dialog, so it ends only through its
        // buttons or after compression.
        setCancelable(false);
        srcPath = getArguments().getString("ARG_SRC");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get the custom dialog view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dlg_compress, null);
        this.nameInput = (EditText) view.findViewById(R.id.edit_text);
        // The default name is the folder's last path part plus ".7z", e.g. "/sdcard/Photos" gives
        // "Photos.7z".
        this.nameInput.setText(new File(srcPath).getName() + ".7z");

        // the Alert Dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setTitle(R.string.label_compress_to)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
        ;
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();

        if (d != null) {
            // The positive button exists only after the dialog is created and shown, which is why
            // this is done in onStart.
            Button theButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            theButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String name = nameInput.getText().toString();

                    if (validateName(name)) {
                        compress(name);
                    }
                }
            });
        }
    }

    /**
     * Returns false, after a toast and selecting the whole text for retyping, when the name is
     * empty or already names an entry beside the source folder. For example, source "/a/b" and
     * name "b.7z" checks "/a/b.7z".
     */
    private boolean validateName(String name) {
        boolean rt = false;

        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.note_file_name_is_empty));
            nameInput.selectAll();
        } else if (new File(new File(srcPath).getParentFile(), name).exists()) {
            showToast(getString(R.string.note_file_exist));
            nameInput.selectAll();
        } else {
            rt = true;
        }

        return rt;
    }

    private void compress(final String name) {
        final File srcFolder = new File(srcPath);
        // The application context keeps the toast working after the dialog and its activity have
        // gone.
        final Context context = getActivity().getApplicationContext();

        // The work runs on an io scheduler; the dialog stays up until it ends and the result is
        // told in a toast.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> o) {
                // The service is looked up on the io thread at each run.
                ServiceHolder<P7zipService> service = ServiceLocator.getService("P7ZIP_SERVICE");
                boolean res;
                try {
                    // The archive is written into the source folder's parent, the same place
                    // validateName checked.
                    service.get().compress(srcFolder, new File(srcFolder.getParentFile(), name));
                    res = true;
                } catch (IOException e) {
                    res = false;
                }
                // Exactly one value is emitted per run: an IOException becomes false instead of an
                // error.
                o.onNext(res);
                o.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean res) {
                        // The state-loss variant lets the dismiss go through even if the activity
                        // has already saved its state by the time the result arrives.
                        dismissAllowingStateLoss();
                        Toast.makeText(context, res ? context.getString(R.string.note_compress_finished, name)
                                : context.getString(R.string.note_compress_failed, name), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
