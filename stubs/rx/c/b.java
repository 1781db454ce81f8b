/*
 * Stand-in: rx.functions.Action1 under the short name the files call.
 */
package rx.c;

public interface b<T> {
    /** call */
    void a(T t);
}
