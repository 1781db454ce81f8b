/*
 * Shows a native ad inside a custom dialog layout. newInstance() swaps out any dialog under the
 * same tag and shows a fresh one. onCreate() resolves the AD_SERVICE entry, and onCreateDialog()
 * asks its AdManager to fill the layout's ad frame under the placement name AwardNativeAdDlg. Only
 * the OK button closes the dialog, since cancelling is turned off.
 */
package com.lordavia.p7zipapp.ui.luckyroller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class AwardNativeAdDlg extends DialogFragment {
    private ServiceHolder<AdManager> adService;
    private Button okButton;

    /**
     * create the dialog
     */
    private static AwardNativeAdDlg create() {
        return new AwardNativeAdDlg();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // The ad service is resolved in onCreate(), so it is available when onCreateDialog() places
        // the ad.
        adService = ServiceLocator.getService("AD_SERVICE");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get the custom dialog view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dlg_award_native_ad, null);

        FrameLayout adFrame = (FrameLayout) view.findViewById(R.id.frame_ad);
        // Match-parent layout params make the ad fill adFrame in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The string is the placement name passed to showNativeAd(); the ad is requested each time
        // the dialog is built, including after recreation.
        adService.get().showNativeAd("AwardNativeAdDlg", adFrame, params);

        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        return builder.create();
    }

    /**
     * show dialog
     */
    public static AwardNativeAdDlg newInstance(FragmentManager fragmentManager, NativeAdInfo nativeAdInfo) {
        // The removal of an old dialog and the add done by show() share this transaction, which
        // show() commits.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        AwardNativeAdDlg df = (AwardNativeAdDlg) fragmentManager.findFragmentByTag("AwardNativeAdDlg");

        // Ensure that there's only one dialog to the user.
        if (df != null) {
            ft.remove(df);
        }

        // No arguments are set; the dialog gets everything from the ad service.
        df = create();

        df.show(ft, "AwardNativeAdDlg");
        return df;
    }
}
