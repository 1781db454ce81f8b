package com.lordavia.p7zipapp.ui.fileexplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.b.k;
import android.support.v4.b.q;
import android.support.v4.b.w;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import rx.b_2;
import rx.f_2;
import rx.schedulers.Schedulers;

import com.lordavia.p7zipapp.util.FileUtils;
import com.lordavia.rarextractor.R;

public class RenameFileDlg extends k {
    private String srcPath;
    private EditText nameInput;
    private RenameFileListener listener;

    public interface RenameFileListener {
        void onRenamed(String oldPath, File descFile);

        void onCancel();
    }

    public RenameFileDlg() {

    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        b(false);
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        Dialog dialog;
        // srcPath is set only here. If the argument is empty, f() still runs with nameInput left
        // null.
        String path = j().getString("ARG_SRC_PATH");
        if (!TextUtils.isEmpty(path)) {
            srcPath = path;

            // get the custom dialog view
            LayoutInflater inflater = LayoutInflater.from(k());
            View view = inflater.inflate(R.layout.dlg_rename, null);
            this.nameInput = (EditText) view.findViewById(R.id.edit_text);
            // The field is pre-filled with the current name and selected in full, so typing
            // replaces it.
            this.nameInput.setText(new File(srcPath).getName());
            this.nameInput.requestFocus();
            this.nameInput.selectAll();

            // the Alert Dialog builder
            AlertDialog.Builder builder = new AlertDialog.Builder(k());
            builder.setView(view)
                    .setTitle(R.string.label_rename)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, new Dialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
            ;
            dialog = builder.create();

        } else {
            dialog = super.c(savedInstanceState);
        }
        return dialog;
    }

    @Override
    public void f() {
        super.f();
        // The button exists only after show. An invalid name leaves the dialog open. The plain
        // dialog built for an empty argument has no button.
        AlertDialog d = c() instanceof AlertDialog ? (AlertDialog) c() : null;

        if (d != null) {
            Button theButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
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

    private boolean validateName(String name) {
        boolean rt = false;

        if (TextUtils.isEmpty(name)) {
            showToast(a(R.string.note_file_name_is_empty));
            nameInput.selectAll();
        } else {

            // Collision is checked in the source's own directory, so a rename can never move the
            // file elsewhere. Entering the unchanged name counts as an existing file and is
            // rejected.
            File dest = new File(new File(srcPath).getParentFile(), name);
            if (dest.exists()) {
                showToast(a(R.string.note_file_exist));
                nameInput.selectAll();
            } else {
                rt = true;
            }
        }

        return rt;
    }

    private void renameFile(final String newName) {
        final File srcFile = new File(srcPath);

        // The rename runs on an io scheduler, and the callback runs on the thread given to
        // observeOn.
        b_2.a(new b_2.a_2<Boolean>() {
            @Override
            public void a(final f_2<? super Boolean> o) {
                boolean res = FileUtils.renameFile(srcFile, newName);
                o.b(res);
                o.a();
            }
        })
                .b(Schedulers.io())
                .a(rx.a.b.a_2.a())
                .a(new rx.c.b<Boolean>() {
                    @Override
                    public void a(Boolean res) {
                        // The dialog is dismissed only after the rename finishes, so it stays up
                        // while the work is in progress.
                        b();

                        if (listener != null) {
                            if (res) {
                                // The new File is rebuilt from the parent and newName, which
                                // assumes FileUtils.renameFile kept the file in the same
                                // directory.
                                listener.onRenamed(srcPath, new File(srcFile.getParentFile(), newName));
                            } else {
                                listener.onCancel();
                            }
                        }
                    }
                });
    }

    private void showToast(String msg) {
        Toast.makeText(k(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setListener(RenameFileListener listener) {
        this.listener = listener;
    }

    /**
     * show the dialog
     */
    public static RenameFileDlg show(q fragmentManager, String parentPath, RenameFileListener listener) {
        w ft = fragmentManager.a();

        // Create and show the dialog.
        RenameFileDlg df = (RenameFileDlg) fragmentManager.a("RenameFileDlg");

        // Ensure that there's only one dialog to the user.
        if (df != null) {
            ft.a(df);
        }

        df = RenameFileDlg.create();
        Bundle args = new Bundle();
        args.putCharSequence("ARG_SRC_PATH", parentPath);
        df.g(args);
        df.setListener(listener);
        df.a(ft, "RenameFileDlg");
        return df;

    }

    /**
     * create the dialog
     */
    private static RenameFileDlg create() {
        return new RenameFileDlg();
    }
}
