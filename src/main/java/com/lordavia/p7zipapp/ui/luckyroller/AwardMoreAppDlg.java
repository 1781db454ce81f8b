/*
 * Promotes another app: name, description, icon and link come from an AppInfo via the fragment
 * arguments and are shown in a custom layout. Both the install button and the whole app content
 * area open the link through FileIntents.openUrl() without closing the dialog. Only the layout's
 * OK button dismisses it, as cancelling is turned off.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.p7zipapp.model.AppInfo;
import com.lordavia.p7zipapp.util.FileIntents;
import com.lordavia.rarextractor.R;

public class AwardMoreAppDlg extends DialogFragment {

    /**
     * Copies of the argument values, refilled each time onCreateDialog() runs.
     */
    private String appName;
    private String appDesc;
    /**
     * A drawable resource id; getInt() gives 0 when the argument is missing.
     */
    private int appIcon;
    private String appUrl;
    private TextView nameView;
    private TextView descView;
    private ImageView iconView;
    private Button installButton;
    private Button okButton;
    private ViewGroup contentView;

    /**
     * create the dialog
     */
    public static AwardMoreAppDlg create() {
        return new AwardMoreAppDlg();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches are ignored, so btn_ok is the way out.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null; newInstance() sets the bundle, while create() alone
        // leaves it unset.
        appName = getArguments().getString("ARG_APP_NAME");
        appDesc = getArguments().getString("ARG_APP_DESC");
        appIcon = getArguments().getInt("ARG_APP_ICON");
        appUrl = getArguments().getString("ARG_APP_URL");

        // get the custom dialog view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dlg_award_more_app, null);
        nameView = (TextView) view.findViewById(R.id.app_name);
        nameView.setText(appName);
        descView = (TextView) view.findViewById(R.id.app_desc);
        descView.setText(appDesc);
        iconView = (ImageView) view.findViewById(R.id.app_icon);
        iconView.setImageResource(appIcon);
        installButton = (Button) view.findViewById(R.id.btn_install);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens appUrl but leaves the dialog up, so the user can still press OK
                // afterwards.
                FileIntents.openUrl(getActivity(), appUrl);
            }
        });

        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // the Alert Dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        contentView = (ViewGroup) view.findViewById(R.id.app_content);
        // Tapping the content area does the same as the install button.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileIntents.openUrl(getActivity(), appUrl);
            }
        });
        return builder.create();
    }

    /**
     * show the dialog
     */
    public static AwardMoreAppDlg newInstance(Context context, FragmentManager fragmentManager, AppInfo appInfo) {
        // Any dialog found under the tag is removed in the same transaction that show() later
        // commits with the new one.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Create and show the dialog.
        AwardMoreAppDlg df = (AwardMoreAppDlg) fragmentManager.findFragmentByTag("AwardMoreAppDlg");

        // Ensure that there's only one dialog to the user.
        if (df != null) {
            ft.remove(df);
        }

        df = AwardMoreAppDlg.create();
        Bundle args = new Bundle();
        // Name and description are resolved to text with the given Context now, so the dialog
        // needs no AppInfo later.
        args.putCharSequence("ARG_APP_NAME", appInfo.getName(context));
        args.putInt("ARG_APP_ICON", appInfo.getIconResId());
        args.putString("ARG_APP_URL", appInfo.getUrl());
        args.putString("ARG_APP_DESC", appInfo.getDescription(context));
        // Arguments are attached before the add, so onCreateDialog() can read them on first build
        // and after recreation.
        df.setArguments(args);
        df.show(ft, "AwardMoreAppDlg");
        return df;
    }
}
