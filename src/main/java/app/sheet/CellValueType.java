/*
 * Fixed set of named cell value types, built once in the static block; the private constructor
 * stops new instances, so the constants can be compared by identity.
 */
package app.sheet;

public final class CellValueType {

    public static final CellValueType EMPTY;
    public static final CellValueType NUMBER;
    public static final CellValueType LABEL;
    public static final CellValueType STRING_FORMULA;

    static {
        EMPTY = new CellValueType("Empty");
        LABEL = new CellValueType("Label");
        NUMBER = new CellValueType("Number");
        new CellValueType("Boolean");
        new CellValueType("Error");
        new CellValueType("Numerical Formula");
        new CellValueType("Date Formula");
        STRING_FORMULA = new CellValueType("String Formula");
        new CellValueType("Boolean Formula");
        new CellValueType("Formula Error");
        DATE = new CellValueType("Date");

    }

    private String label;
    public static final CellValueType DATE;
    /**
     * Only the static block can call this, so the set of instances is fixed when the class loads.
     */
    private CellValueType(String name) {
        this.label = name;
    }

    /**
     * Returns the label given at construction, e.g. "String Formula" for STRING_FORMULA.
     */
    @Override
    public String toString() {
        return label;
    }
}
