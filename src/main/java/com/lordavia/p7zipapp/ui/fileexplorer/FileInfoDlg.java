/*
 * Shows facts about one file named by the ARG_FILE_PATH argument: its absolute path, size, last
 * modified time and whether it can be read and written. Everything is gathered once in
 * onCreateDialog(); a null or empty path yields the plain default dialog with no content.
 */
package com.lordavia.p7zipapp.ui.fileexplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordavia.p7zipapp.util.FileUtils;
import com.lordavia.p7zipapp.util.FormatUtils;
import com.lordavia.rarextractor.R;

import java.io.File;

public class FileInfoDlg extends DialogFragment {
    private TextView pathView;
    private TextView sizeView;
    private TextView modifiedView;
    private TextView readableView;
    private TextView writableView;

    public static FileInfoDlg newInstance() {
        return new FileInfoDlg();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // newInstance() sets no arguments, so the caller must add a bundle with ARG_FILE_PATH
        // before the dialog is shown.
        String filePath = getArguments().getString("ARG_FILE_PATH");

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);

            // get the custom dialog view
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.dlg_file_info, null);
            this.pathView = (TextView) view.findViewById(R.id.file_path);
            this.sizeView = (TextView) view.findViewById(R.id.file_size);
            this.modifiedView = (TextView) view.findViewById(R.id.last_modified);
            this.readableView = (TextView) view.findViewById(R.id.is_readable);
            this.writableView = (TextView) view.findViewById(R.id.is_writable);

            pathView.setText(String.format(getString(R.string.label_file_path), file.getAbsoluteFile()));
            // The raw size from FileUtils.getFileSize() is turned into display text by
            // FormatUtils.formatFileSize().
            sizeView.setText(String.format(getString(R.string.label_file_size), FormatUtils.formatFileSize(FileUtils.getFileSize(file))));
            // lastModified() is in milliseconds while formatTime() is given seconds; integer
            // division truncates, so 5999 ms becomes 5, and a missing file reports 0.
            modifiedView.setText(String.format(getString(R.string.label_file_last_modified), FormatUtils.formatTime(getActivity(), file.lastModified() / 1000)));
            // canRead() and canWrite() both return false for a file that does not exist, so a
            // missing file shows no for each.
            readableView.setText(String.format(getString(R.string.label_file_can_read), file.canRead() ? getString(R.string.label_yes) : getString(R.string.label_no)));
            writableView.setText(String.format(getString(R.string.label_file_can_write), file.canWrite() ? getString(R.string.label_yes) : getString(R.string.label_no)));

            dialog = new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .setTitle(file.getName())
                    .setPositiveButton(android.R.string.ok, new Dialog.OnClickListener(){

                        // OK has an empty handler; the AlertDialog closes itself after the click.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create();
        } else {
            dialog = super.onCreateDialog(savedInstanceState);
        }

        return dialog;
    }
}
