/*
 * Renames one file or folder within its own parent directory. show() removes any dialog under the
 * same tag, stores the source path in the arguments and sets the listener. onCreateDialog()
 * prefills the input with the current name, and onStart() hooks OK so that validateName() must
 * pass before renameFile() runs. The rename itself happens on an IO thread, and its result closes
 * the dialog and calls onRenamed() or onCancel().
 */
package com.lordavia.p7zipapp.ui.fileexplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.lordavia.p7zipapp.util.FileUtils;
import com.lordavia.rarextractor.R;

public class RenameFileDlg extends DialogFragment {
    /**
     * Read by validateName() and renameFile(), which both resolve the new name against this path's
     * parent directory.
     */
    private String srcPath;
    private EditText nameInput;
    /**
     * Held only in this field, not the arguments, so it is null after the system recreates the
     * fragment until setListener() is called again.
     */
    private RenameFileListener listener;

    public interface RenameFileListener {
        void onRenamed(String oldPath, File newFile);

        void onCancel();
    }

    public RenameFileDlg() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close it; only the buttons or a finished rename
        // do.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // srcPath is set only here. If the argument is empty, onStart() still runs with nameInput
        // left null.
        String path = getArguments().getString("ARG_SRC_PATH");
        if (!TextUtils.isEmpty(path)) {
            srcPath = path;

            // get the custom dialog view
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.dlg_rename, null);
            this.nameInput = (EditText) view.findViewById(R.id.edit_text);
            // The current name is prefilled and fully selected, so typing replaces it whole.
            this.nameInput.setText(new File(srcPath).getName());
            this.nameInput.requestFocus();
            this.nameInput.selectAll();

            // the Alert Dialog builder
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view)
                    .setTitle(R.string.label_rename)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, new Dialog.OnClickListener() {

                        // Cancel only closes the dialog; it does not call listener.onCancel(),
                        // which is reported only after a failed rename.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
            ;
            dialog = builder.create();

        } else {
            dialog = super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button exists only after show. An invalid name leaves the dialog open. The plain
        // dialog built for an empty argument has no button.
        AlertDialog d = getDialog() instanceof AlertDialog ? (AlertDialog) getDialog() : null;

        if (d != null) {
            Button theButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            // A custom click listener replaces the AlertDialog's own, so OK never closes the
            // dialog by itself; after an accepted name it stays open until renameFile() delivers
            // its result.
            theButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String name = nameInput.getText().toString();

                    if (validateName(name)) {
                        renameFile(name);
                    }
                }
            });
        }
    }

    /**
     * Rejects an empty name and any name whose target already exists next to the source. An
     * unchanged name is rejected too: for /sdcard/a.txt with name a.txt the target is
     * /sdcard/a.txt itself, which exists.
     */
    private boolean validateName(String name) {
        boolean rt = false;

        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.note_file_name_is_empty));
            nameInput.selectAll();
        } else {

            File dest = new File(new File(srcPath).getParentFile(), name);
            if (dest.exists()) {
                showToast(getString(R.string.note_file_exist));
                nameInput.selectAll();
            } else {
                rt = true;
            }
        }

        return rt;
    }

    private void renameFile(final String newName) {
        final File srcFile = new File(srcPath);

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> o) {
                // Runs on the IO scheduler; the single boolean is then delivered on the main
                // thread.
                boolean res = FileUtils.renameFile(srcFile, newName);
                o.onNext(res);
                o.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean res) {
                        // dismissAllowingStateLoss() is used because the result can arrive after
                        // the activity has saved its state, when plain dismiss() would throw.
                        dismissAllowingStateLoss();

                        if (listener != null) {
                            if (res) {
                                // The new File is rebuilt from the source's parent and the new
                                // name, so /sdcard/a.txt renamed to b.txt gives /sdcard/b.txt; a
                                // failed rename reports onCancel() instead.
                                listener.onRenamed(srcPath, new File(srcFile.getParentFile(), newName));
                            } else {
                                listener.onCancel();
                            }
                        }
                    }
                });
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setListener(RenameFileListener listener) {
        this.listener = listener;
    }

    /**
     * show the dialog
     */
    public static RenameFileDlg show(FragmentManager fragmentManager, String srcPath, RenameFileListener listener) {
        // show(ft, tag) adds the new dialog to this transaction and commits it together with any
        // removal below.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Create and show the dialog.
        RenameFileDlg df = (RenameFileDlg) fragmentManager.findFragmentByTag("RenameFileDlg");

        // Ensure that there's only one dialog to the user.
        if (df != null) {
            ft.remove(df);
        }

        df = RenameFileDlg.create();
        Bundle args = new Bundle();
        args.putCharSequence("ARG_SRC_PATH", srcPath);
        df.setArguments(args);
        df.setListener(listener);
        df.show(ft, "RenameFileDlg");
        return df;

    }

    /**
     * create the dialog
     */
    private static RenameFileDlg create() {
        return new RenameFileDlg();
    }
}
