// Stand-in for Kotlin's Result: the value is the success value or a FailureValue.
package outcome;

public final class Outcome {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }

    public static Throwable exceptionOf(Object value) {
        return value instanceof FailureValue ? ((FailureValue) value).exception : null;
    }
}
