/*
 * Stand-in: the support library's FragmentTransaction under the short name the files call,
 * handing on to a real android.support.v4.app.FragmentTransaction.
 */
package android.support.v4.b;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class w {
    final FragmentTransaction transaction;

    w(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** remove */
    public w a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }
}
