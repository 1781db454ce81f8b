/*
 * Stand-in: rx.Observable under the short name the files call, handing on to RxJava 1.
 */
package rx;

import rx.functions.Action1;

public class b_2<T> {
    /** Observable.OnSubscribe */
    public interface a_2<T> {
        /** call */
        void a(f_2<? super T> subscriber);
    }

    private final Observable<T> observable;

    private b_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** create */
    public static <T> b_2<T> a(final a_2<T> onSubscribe) {
        return new b_2<>(Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                onSubscribe.a(new f_2<T>(subscriber));
            }
        }));
    }

    /** subscribeOn */
    public b_2<T> b(Scheduler scheduler) {
        return new b_2<>(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public b_2<T> a(Scheduler scheduler) {
        return new b_2<>(observable.observeOn(scheduler));
    }

    /** subscribe */
    public Subscription a(final rx.c.b<? super T> onNext) {
        return observable.subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
                onNext.a(t);
            }
        });
    }

    /** subscribe with onError */
    public Subscription a(Action1<? super T> onNext, Action1<Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }
}
