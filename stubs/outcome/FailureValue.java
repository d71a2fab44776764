// Stand-in for Kotlin's Result.Failure: the exception a failed outcome holds.
package outcome;

public final class FailureValue {
    public final Throwable exception;

    public FailureValue(Throwable exception) {
        this.exception = exception;
    }
}
