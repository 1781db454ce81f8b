/*
 * Stand-in: rx.subjects.PublishSubject under the short name the files call, handing on to
 * RxJava 1.
 */
package rx.g;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class a_2<T> {
    private final PublishSubject<T> subject = PublishSubject.create();

    /** create */
    public static <T> a_2<T> b() {
        return new a_2<>();
    }

    /** subscribe */
    public Subscription a(Action1<? super T> onNext) {
        return subject.subscribe(onNext);
    }

    /** onNext */
    public void b(T t) {
        subject.onNext(t);
    }
}
