/*
 * Stand-in: RxAndroid's AndroidSchedulers under the short name the files call.
 */
package rx.a.b;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class a_2 {
    /** mainThread */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
