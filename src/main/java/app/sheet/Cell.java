/*
 * Read-only cell accessors: row and column, display text, jxl format, features and value type.
 */
package app.sheet;

public interface Cell {

    public abstract int getColumn();

    public abstract jxl.format.CellFormat getCellFormat();

    public abstract CellFeatures getCellFeatures();

    public abstract int getRow();

    public abstract String getText();

    public abstract CellValueType getValueType();
}
