/*
 * Congratulates the user with a message built from a NoAdInfo title. newInstance() resolves the
 * title with the given Context, stores it as ARG_TITLE and shows a fresh dialog in place of any
 * under the same tag, and onCreateDialog() formats it into note_congratulation. Cancelling is not
 * disabled here, so a back press closes it as well as the OK button.
 */
package com.lordavia.p7zipapp.ui.luckyroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordavia.p7zipapp.model.NoAdInfo;
import com.lordavia.rarextractor.R;

public class AwardNoAdDlg extends DialogFragment {
    private TextView descView;

    /**
     * show dialog
     */
    public static AwardNoAdDlg newInstance(Context context, FragmentManager fragmentManager, NoAdInfo noAdInfo) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AwardNoAdDlg df = (AwardNoAdDlg) fragmentManager.findFragmentByTag("AwardNoAdDlg");

        // Ensure that there's only one dialog to the user.
        if (df != null) {
            ft.remove(df);
        }

        df = create();
        Bundle bundle = new Bundle();
        // The title is stored as plain text, so the dialog can be rebuilt after recreation without
        // the NoAdInfo.
        bundle.putString("ARG_TITLE", noAdInfo.getTitle(context));
        df.setArguments(bundle);
        df.show(ft, "AwardNoAdDlg");
        return df;
    }

    /**
     * create the dialog
     */
    private static AwardNoAdDlg create() {
        return new AwardNoAdDlg();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get the custom dialog view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dlg_award_no_ad, null);
        descView = (TextView) view.findViewById(R.id.desc);

        // the Alert Dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A null title is formatted as the text null.
        String title = getArguments().getString("ARG_TITLE");
        descView.setText(String.format(getString(R.string.note_congratulation), title));
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }
}
