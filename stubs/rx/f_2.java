/*
 * Stand-in: rx.Subscriber under the short name the files call, handing on to RxJava 1.
 */
package rx;

public class f_2<T> {
    private final Subscriber<? super T> subscriber;

    f_2(Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    /** onNext */
    public void b(T t) {
        subscriber.onNext(t);
    }

    /** onCompleted */
    public void a() {
        subscriber.onCompleted();
    }
}
