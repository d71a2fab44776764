// Stand-in for Kotlin's Unit.
package outcome;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
}
