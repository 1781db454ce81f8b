/*
 * Stand-in: the support library's DialogFragment under the short name the files call, with its
 * short member names handing on to the real android.support.v4.app.DialogFragment.
 */
package android.support.v4.b;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class k extends DialogFragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    /** onCreateDialog */
    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onStart() {
        f();
    }

    /** onStart */
    public void f() {
        super.onStart();
    }

    /** setCancelable */
    public void b(boolean cancelable) {
        setCancelable(cancelable);
    }

    /** getDialog */
    public Dialog c() {
        return getDialog();
    }

    /** dismiss */
    public void a() {
        dismiss();
    }

    /** dismissAllowingStateLoss */
    public void b() {
        dismissAllowingStateLoss();
    }

    /** getArguments */
    public Bundle j() {
        return getArguments();
    }

    /** getActivity */
    public Activity k() {
        return getActivity();
    }

    /** getString */
    public String a(int resId) {
        return getString(resId);
    }

    /** setArguments */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** show */
    public int a(w transaction, String tag) {
        return show(transaction.transaction, tag);
    }
}
