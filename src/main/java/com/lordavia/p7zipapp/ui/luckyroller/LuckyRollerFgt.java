package com.lordavia.p7zipapp.ui.luckyroller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.core.ServiceLocator;
import com.lordavia.core.preference.PreferenceStore;
import com.lordavia.core.service.ServiceHolder;
import com.lordavia.p7zipapp.model.AppInfo;
import com.lordavia.p7zipapp.model.CouponInfo;
import com.lordavia.p7zipapp.model.NativeAdInfo;
import com.lordavia.p7zipapp.model.NoAdInfo;
import com.lordavia.rarextractor.R;

import java.util.Random;

/**
 * The roller: each roll picks one of the four awards at random and shows its dialog.
 */
public class LuckyRollerFgt extends Fragment {
    private static final String COUPON_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final Random random = new Random();

    public static LuckyRollerFgt newInstance() {
        return new LuckyRollerFgt();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_lucky_roller, container, false);
        view.findViewById(R.id.btn_roll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAward(random.nextInt(4));
            }
        });
        return view;
    }

    /**
     * 0 a coupon, 1 another app, 2 a native ad, 3 no ads.
     */
    void showAward(int award) {
        FragmentManager fragmentManager = getFragmentManager();
        if (award == 0) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(COUPON_CHARS.charAt(random.nextInt(COUPON_CHARS.length())));
            }
            CouponInfo coupon = new CouponInfo(code.toString());
            ServiceHolder<PreferenceStore> prefs = ServiceLocator.getService("WALLF_PREFERENCE_SERVICE");
            prefs.get().putString("KEY_COUPON_CODE", coupon.getCode());
            AwardCouponDlg.newInstance(fragmentManager, coupon);
        } else if (award == 1) {
            AwardMoreAppDlg.newInstance(getContext(), fragmentManager, new AppInfo(R.string.more_app_name,
                    R.string.more_app_desc, R.drawable.more_app_icon, getString(R.string.more_app_url)));
        } else if (award == 2) {
            AwardNativeAdDlg.newInstance(fragmentManager, new NativeAdInfo());
        } else {
            AwardNoAdDlg.newInstance(getContext(), fragmentManager, new NoAdInfo(R.string.label_no_ads));
        }
    }
}
