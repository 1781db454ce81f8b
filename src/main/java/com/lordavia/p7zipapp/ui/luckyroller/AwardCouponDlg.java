package com.lordavia.p7zipapp.ui.luckyroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.k;
import android.support.v4.b.q;
import android.support.v4.b.w;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.core.service.ServiceHolder;
import com.lordavia.core.preference.PreferenceStore;
import com.lordavia.core.ServiceLocator;
import com.lordavia.p7zipapp.model.CouponInfo;
import com.lordavia.rarextractor.R;

public class AwardCouponDlg extends k {
    private TextView couponView;
    private TextView descView;
    private ServiceHolder<PreferenceStore> prefs;

    /**
     * show dialog
     */
    public static AwardCouponDlg newInstance(q fragmentManager, CouponInfo couponInfo) {
        w ft = fragmentManager.a();
        AwardCouponDlg df = (AwardCouponDlg) fragmentManager.a("AwardCouponDlg");

        // Ensure that there's only one dialog to the user.
        if (df != null) {
            ft.a(df);
        }

        // No arguments are set on the new instance, so the dialog depends only on stored
        // preferences.
        df = create();
        df.a(ft, "AwardCouponDlg");
        return df;
    }

    /**
     * create the dialog
     */
    private static AwardCouponDlg create() {
        return new AwardCouponDlg();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        b(false);
        // The preference service is looked up on every creation, before c() needs it.
        prefs = ServiceLocator.getService("WALLF_PREFERENCE_SERVICE");
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        // get the custom dialog view
        LayoutInflater inflater = LayoutInflater.from(k());
        View view = inflater.inflate(R.layout.dlg_award_coupon, null);
        couponView = (TextView) view.findViewById(R.id.coupon_code);
        // The coupon is read from "KEY_COUPON_CODE" each time the dialog is built.
        String couponCode = prefs.get().getString("KEY_COUPON_CODE");
        couponView.setText(couponCode);
        descView = (TextView) view.findViewById(R.id.desc);
        descView.setText(String.format(a(R.string.note_congratulation), a(R.string.label_free_coupon)));
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a();
            }
        });
        view.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) k().getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is copied from the view rather than from the stored code, so the
                // clipboard gets exactly what is shown.
                ClipData clip = ClipData.newPlainText("coupon code", couponView.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(k(), R.string.note_copy_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(k());
        // There are no builder buttons. The layout's own btn_ok dismisses the dialog, and cancel
        // is disabled in a().
        builder.setView(view);
        return builder.create();
    }
}
