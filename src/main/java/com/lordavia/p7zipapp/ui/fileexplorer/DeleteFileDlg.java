package com.lordavia.p7zipapp.ui.fileexplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.b.k;
import android.text.TextUtils;

import java.io.File;

import rx.b_2;
import rx.f_2;
import rx.schedulers.Schedulers;

import com.lordavia.p7zipapp.util.FileUtils;
import com.lordavia.rarextractor.R;

public class DeleteFileDlg extends k {
    private String filePath;
    private DeleteFileListener listener;

    public static DeleteFileDlg newInstance() {
        return new DeleteFileDlg();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The delete target is captured once at creation. A missing or empty path makes c() fall
        // back to the default dialog with no buttons.
        b(false);
        filePath = j().getString("ARG_FILE_PATH");
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        Dialog dialog;

        if (!TextUtils.isEmpty(filePath)) {
            final File file = new File(filePath);
            dialog = new AlertDialog.Builder(k())
                    .setMessage(String.format(a(R.string.note_delete_file), file.getName()))
                    .setNegativeButton(android.R.string.ok, new Dialog.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The deletion runs on an io scheduler, and the result is delivered on
                            // the thread given by observeOn. The dialog is dismissed by the button
                            // click before this finishes.
                            b_2.a(new b_2.a_2<Boolean>() {
                                @Override
                                public void a(final f_2<? super Boolean> o) {
                                    boolean res = FileUtils.deleteFile(file);
                                    o.b(res);
                                    o.a();
                                }
                            })
                                    .b(Schedulers.io())
                                    .a(rx.a.b.a_2.a())
                                    .a(new rx.c.b<Boolean>() {
                                        @Override
                                        public void a(Boolean res) {
                                            // With no listener set, the delete still runs, but its
                                            // result is dropped.
                                            if(listener!=null){
                                                if(res){
                                                    listener.onDeleted(file);
                                                }else{
                                                    listener.onDeleteFailed();
                                                }
                                            }
                                        }
                                    });
                        }
                    })
                    .setPositiveButton(android.R.string.cancel, new Dialog.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create();
        } else {
            dialog = super.c(savedInstanceState);
        }

        return dialog;
    }

    public void setListener(DeleteFileListener listener) {
        this.listener = listener;
    }

    public static interface DeleteFileListener {
        void onDeleted(File descFile);
        void onDeleteFailed();
    }
}
