/*
 * Confirms the deletion of one file, whose path comes from the ARG_FILE_PATH argument read in
 * onCreate(). Confirming runs FileUtils.deleteFile() on an IO thread and hands the boolean result
 * back on the main thread, where the listener gets onDeleted() with the file or onDeleteFailed().
 * The dialog closes as soon as a button is pressed, so the result arrives after it is gone.
 */
package com.lordavia.p7zipapp.ui.fileexplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.lordavia.p7zipapp.util.FileUtils;
import com.lordavia.rarextractor.R;

public class DeleteFileDlg extends DialogFragment {
    private String filePath;
    /**
     * Held only in this field, so it is lost when the fragment is recreated and must be set again;
     * the result callback checks it for null.
     */
    private DeleteFileListener listener;

    /**
     * Returns a dialog with no arguments; the caller must set a bundle holding ARG_FILE_PATH
     * before the fragment is created, because onCreate() reads getArguments() without a null
     * check.
     */
    public static DeleteFileDlg newInstance() {
        return new DeleteFileDlg();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delete target is captured once at creation. A missing or empty path makes
        // onCreateDialog() fall back to the default dialog with no buttons.
        setCancelable(false);
        filePath = getArguments().getString("ARG_FILE_PATH");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;

        if (!TextUtils.isEmpty(filePath)) {
            final File file = new File(filePath);
            // The message is note_delete_file formatted with only the last path element, for
            // example report.pdf for /sdcard/docs/report.pdf.
            dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(String.format(getString(R.string.note_delete_file), file.getName()))
                    .setNegativeButton(android.R.string.ok, new Dialog.OnClickListener(){

                        // This handler sits on the negative button slot, labelled with the
                        // platform OK text, and is the one that deletes; the positive slot carries
                        // the cancel text and only closes.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The Observable emits exactly one value and then completes, and the
                            // subscription is not kept, so nothing cancels the delete once it
                            // starts.
                            Observable.create(new Observable.OnSubscribe<Boolean>() {
                                @Override
                                public void call(final Subscriber<? super Boolean> o) {
                                    boolean res = FileUtils.deleteFile(file);
                                    o.onNext(res);
                                    o.onCompleted();
                                }
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean res) {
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
            dialog = super.onCreateDialog(savedInstanceState);
        }

        return dialog;
    }

    public void setListener(DeleteFileListener listener) {
        this.listener = listener;
    }

    public static interface DeleteFileListener {
        void onDeleted(File file);
        void onDeleteFailed();
    }
}
