/*
 * Full-screen progress fragment added on top of the activity content through a static show call,
 * which stores the title, message and flags as arguments. onCreateView builds the view from those
 * arguments. close removes the fragment with the same FragmentManager that added it.
 */
package com.lordavia.p7zipapp.ui.p7zip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordavia.rarextractor.R;

/**
 * A progress bar with a title and a message over the whole screen. On a cancelable overlay, a tap
 * on the background goes to the background click listener.
 */
public class ProgressOverlay extends Fragment {
    /**
     * Only set by show, so close works only on overlays created through show.
     */
    private FragmentManager manager;
    private View.OnClickListener backgroundClickListener;

    public static ProgressOverlay show(FragmentManager manager, String title, String message,
                                       boolean indeterminate, boolean cancelable) {
        ProgressOverlay overlay = new ProgressOverlay();
        Bundle args = new Bundle();
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", message);
        args.putBoolean("ARG_INDETERMINATE", indeterminate);
        args.putBoolean("ARG_CANCELABLE", cancelable);
        overlay.setArguments(args);
        overlay.manager = manager;
        // Added to android.R.id.content under the tag "ProgressOverlay". A commit that allows
        // state loss lets it be shown even after the activity has saved its state.
        manager.beginTransaction().add(android.R.id.content, overlay, "ProgressOverlay").commitAllowingStateLoss();
        return overlay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.overlay_progress, container, false);
        setText((TextView) view.findViewById(R.id.overlay_title), args.getString("ARG_TITLE"));
        setText((TextView) view.findViewById(R.id.overlay_message), args.getString("ARG_MESSAGE"));
        ((ProgressBar) view.findViewById(R.id.progress)).setIndeterminate(args.getBoolean("ARG_INDETERMINATE"));
        // Only a cancelable overlay gets a click handler. The handler forwards to the listener
        // that is current at click time, so the listener may be set after show.
        if (args.getBoolean("ARG_CANCELABLE")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backgroundClickListener != null) {
                        backgroundClickListener.onClick(v);
                    }
                }
            });
        }
        return view;
    }

    /**
     * A null text hides the view, so an overlay without a title or message takes no space for it.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setOnBackgroundClickListener(View.OnClickListener listener) {
        this.backgroundClickListener = listener;
    }

    public void close() {
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
