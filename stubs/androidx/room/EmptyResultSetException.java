// Stand-in for room-rxjava2's EmptyResultSetException, which no registry here serves: thrown by a
// generated query when a Single-returning query finds no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public EmptyResultSetException(String message) {
        super(message);
    }
}
