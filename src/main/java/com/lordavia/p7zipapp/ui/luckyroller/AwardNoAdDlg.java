package com.lordavia.p7zipapp.ui.luckyroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.k;
import android.support.v4.b.q;
import android.support.v4.b.w;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordavia.p7zipapp.model.NoAdInfo;
import com.lordavia.rarextractor.R;

public class AwardNoAdDlg extends k {
    private TextView descView;

    /**
     * show dialog
     */
    public static AwardNoAdDlg newInstance(Context context, q fragmentManager, NoAdInfo noAdInfo) {
        w ft = fragmentManager.a();
        AwardNoAdDlg df = (AwardNoAdDlg) fragmentManager.a("AwardNoAdDlg");

        // Ensure that there's only one dialog to the user.
        if (df != null) {
            ft.a(df);
        }

        df = create();
        Bundle bundle = new Bundle();
        // Only the title is passed to the dialog. It is resolved through the context and saved in
        // the arguments, so it survives recreation.
        bundle.putString("ARG_TITLE", noAdInfo.getTitle(context));
        df.g(bundle);
        df.a(ft, "AwardNoAdDlg");
        return df;
    }

    /**
     * create the dialog
     */
    private static AwardNoAdDlg create() {
        return new AwardNoAdDlg();
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        // get the custom dialog view
        LayoutInflater inflater = LayoutInflater.from(k());
        View view = inflater.inflate(R.layout.dlg_award_no_ad, null);
        descView = (TextView) view.findViewById(R.id.desc);

        // the Alert Dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(k());

        String title = j().getString("ARG_TITLE");
        // The congratulation string receives the title as its single format argument.
        descView.setText(String.format(a(R.string.note_congratulation), title));
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a();
            }
        });
        builder.setView(view);
        return builder.create();
    }
}
