// Stand-in for Room's RxJava 2 bridge (room-rxjava2's RxRoom), which no registry here serves:
// only createSingle, used by the generated DAOs, is provided.
package androidx.room;

import io.reactivex.Single;
import java.util.concurrent.Callable;

public final class RxRoom {
    private RxRoom() {
    }

    /**
     * A Single that runs the callable anew on each subscription and emits its result. Whatever
     * the callable throws (for example EmptyResultSetException) goes to the observer's onError.
     */
    public static <T> Single<T> createSingle(Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
