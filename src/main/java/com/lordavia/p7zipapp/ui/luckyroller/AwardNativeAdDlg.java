package com.lordavia.p7zipapp.ui.luckyroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.b.k;
import android.support.v4.b.q;
import android.support.v4.b.w;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lordavia.core.service.ServiceHolder;
import com.lordavia.ad.AdManager;
import com.lordavia.p7zipapp.model.NativeAdInfo;
import com.lordavia.core.ServiceLocator;
import com.lordavia.rarextractor.R;

public class AwardNativeAdDlg extends k {
    private ServiceHolder<AdManager> adService;
    private Button okButton;

    /**
     * create the dialog
     */
    private static AwardNativeAdDlg create() {
        return new AwardNativeAdDlg();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        b(false);
        // The ad service is resolved in a(), so it is available when c() places the ad.
        adService = ServiceLocator.getService("AD_SERVICE");
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        // get the custom dialog view
        LayoutInflater inflater = LayoutInflater.from(k());
        View view = inflater.inflate(R.layout.dlg_award_native_ad, null);

        // The ad is placed in frame_ad using the placement key "AwardNativeAdDlg" and fills the
        // frame in both dimensions.
        FrameLayout adFrame = (FrameLayout) view.findViewById(R.id.frame_ad);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adService.get().showNativeAd("AwardNativeAdDlg", adFrame, params);

        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(k());
        builder.setView(view);

        return builder.create();
    }

    /**
     * show dialog
     */
    public static AwardNativeAdDlg newInstance(q fragmentManager, NativeAdInfo nativeAdInfo) {
        w ft = fragmentManager.a();
        AwardNativeAdDlg df = (AwardNativeAdDlg) fragmentManager.a("AwardNativeAdDlg");

        // Ensure that there's only one dialog to the user.
        if (df != null) {
            ft.a(df);
        }

        // The new instance gets no arguments, and the transaction also removes any earlier
        // instance with the same tag.
        df = create();

        df.a(ft, "AwardNativeAdDlg");
        return df;
    }
}
