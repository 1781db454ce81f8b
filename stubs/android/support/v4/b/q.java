/*
 * Stand-in: the support library's FragmentManager under the short name the files call, handing
 * on to a real android.support.v4.app.FragmentManager.
 */
package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class q {
    private final FragmentManager manager;

    public q(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public w a() {
        return new w(manager.beginTransaction());
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        return manager.findFragmentByTag(tag);
    }
}
