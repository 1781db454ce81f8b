/*
 * Shows the coupon code stored in preferences under KEY_COUPON_CODE and lets the user copy it to
 * the clipboard. newInstance() swaps out any dialog under the same tag and shows a fresh one.
 * onCreate() looks up the preference service, and onCreateDialog() reads the code from it and
 * wires the layout's copy and OK buttons.
 */
package com.lordavia.p7zipapp.ui.luckyroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.core.service.ServiceHolder;
import com.lordavia.core.preference.PreferenceStore;
import com.lordavia.core.ServiceLocator;
import com.lordavia.p7zipapp.model.CouponInfo;
import com.lordavia.rarextractor.R;

public class AwardCouponDlg extends DialogFragment {
    private TextView couponView;
    private TextView descView;
    private ServiceHolder<PreferenceStore> prefs;

    /**
     * show dialog
     */
    public static AwardCouponDlg newInstance(FragmentManager fragmentManager, CouponInfo couponInfo) {
        // The transaction carries both the removal of an old dialog and, through show(), the add
        // and commit of the new one.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AwardCouponDlg df = (AwardCouponDlg) fragmentManager.findFragmentByTag("AwardCouponDlg");

        // Ensure that there's only one dialog to the user.
        if (df != null) {
            ft.remove(df);
        }

        // No arguments are set; all content comes from preferences and string resources when the
        // dialog is built.
        df = create();
        df.show(ft, "AwardCouponDlg");
        return df;
    }

    /**
     * create the dialog
     */
    private static AwardCouponDlg create() {
        return new AwardCouponDlg();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // The preference service is looked up on every creation, before onCreateDialog() needs it.
        prefs = ServiceLocator.getService("WALLF_PREFERENCE_SERVICE");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get the custom dialog view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dlg_award_coupon, null);
        couponView = (TextView) view.findViewById(R.id.coupon_code);
        // The code is read at build time, so a recreated dialog shows whatever the preference
        // holds then.
        String couponCode = prefs.get().getString("KEY_COUPON_CODE");
        couponView.setText(couponCode);
        descView = (TextView) view.findViewById(R.id.desc);
        // The description is note_congratulation formatted with the label_free_coupon text.
        descView.setText(String.format(getString(R.string.note_congratulation), getString(R.string.label_free_coupon)));
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copied text is what the TextView displays, under the clip label coupon code;
                // a toast confirms the copy and the dialog stays open.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("coupon code", couponView.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), R.string.note_copy_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // There are no builder buttons. The layout's own btn_ok dismisses the dialog, and cancel
        // is disabled in onCreate().
        builder.setView(view);
        return builder.create();
    }
}
