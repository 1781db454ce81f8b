/*
 * Asks for a folder name and creates that folder inside a parent directory. The static show()
 * replaces any dialog under the same tag, passes the parent path in the arguments and sets the
 * listener. onCreateDialog() reads the path back and builds the view, and onStart() then hooks the
 * OK button so that validateName() must pass before createFolder() runs. Invalid input leaves the
 * dialog open with a toast, while every create attempt closes it and reports onCreated() or
 * onCancel() to the listener.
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

import com.lordavia.rarextractor.R;

import java.io.File;

public class CreateFolderDlg extends DialogFragment {
    /**
     * Used when the ARG_PARENT_PATH argument is null or empty.
     */
    private String parentPath="/mnt/sdcard";
    private EditText nameInput;
    /**
     * Held only in this field, not in the arguments, so a fragment the system recreates has no
     * listener until setListener() is called again; every callback checks it for null.
     */
    private CreateFolderListener listener;

    public interface CreateFolderListener {
        void onCreated(File folder);
        void onCancel();
    }

    public CreateFolderDlg() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog, so it ends only through its
        // buttons or createFolder().
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null here, which show() ensures by setting a bundle before
        // the dialog is added.
        String path = getArguments().getString("ARG_PARENT_PATH");
        if(!TextUtils.isEmpty(path)){
            parentPath=path;
        }

        // get the custom dialog view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dlg_create_folder, null);
        this.nameInput = (EditText) view.findViewById(R.id.edit_text);


        // the Alert Dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button gets a null listener here so that it does not close the dialog by
        // itself; its real handler is attached in onStart() once the button exists.
        builder.setView(view)
                .setTitle(R.string.label_create_folder)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new Dialog.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel reports onCancel(), and the AlertDialog then closes itself after
                        // this button.
                        if(listener!=null){
                            listener.onCancel();
                        }
                    }
                })
        ;
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();

        if(d != null) {
            Button theButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            // Replacing the button's click listener bypasses the AlertDialog's automatic dismiss,
            // so a rejected name keeps the dialog open for another try.
            theButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String name = nameInput.getText().toString();

                    if(validateName(name)){
                        createFolder(name);
                    }
                }
            });
        }
    }

    /**
     * Returns true only for a non-empty name that does not yet exist under parentPath; otherwise
     * it toasts the reason and selects the input text so typing replaces it.
     */
    private boolean validateName(String name){
        boolean rt = false;

        if(TextUtils.isEmpty(name)){
            showToast(getString(R.string.note_file_name_is_empty));
            nameInput.selectAll();
        }else{

            // For example, parent /mnt/sdcard and name docs check /mnt/sdcard/docs, which counts
            // as taken whether it is a file or a directory.
            File dest = new File( parentPath, name);
            if(dest.exists()){
                showToast(getString(R.string.note_file_exist));
                nameInput.selectAll();
            }else{
                rt=true;
            }
        }

        return rt;
    }

    private void createFolder(String name){
        File folder = new File( parentPath, name);
        // mkdir() makes only the last path element, so a name such as a/b fails unless a already
        // exists under the parent.
        boolean created = folder.mkdir();
        if(created){
            if(listener!=null){
                listener.onCreated(folder);
            }
            dismiss();
        }else{
            // On failure the dialog closes first, the listener hears onCancel(), and only then is
            // the failure toast shown.
            dismiss();
            if(listener!=null){
                listener.onCancel();
            }
            showToast(getString(R.string.note_create_folder_fail));
        }
    }

    private void showToast(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setListener(CreateFolderListener listener) {
        this.listener = listener;
    }

    /**
     * show the dialog
     */
    public static CreateFolderDlg show(FragmentManager fragmentManager, String parentPath, CreateFolderListener listener) {
        // show(ft, tag) adds the new dialog to this same transaction and commits it, so the
        // removal and the add take effect together.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Create and show the dialog.
        CreateFolderDlg df = (CreateFolderDlg) fragmentManager.findFragmentByTag("CreateFolderDlg");

        // Ensure that there's only one dialog to the user.
        if (df != null) {
            ft.remove(df);
        }

        df = CreateFolderDlg.create();
        Bundle args = new Bundle();
        // The path travels in the arguments so that it survives recreation of the fragment.
        args.putCharSequence("ARG_PARENT_PATH", parentPath);
        df.setArguments(args);
        df.setListener(listener);
        df.show(ft, "CreateFolderDlg");
        return df;

    }

    /**
     * create the dialog
     */
    private static CreateFolderDlg create() {
        return new CreateFolderDlg();
    }
}
