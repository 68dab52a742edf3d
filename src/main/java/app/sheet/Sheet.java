/*
 * Read access to a sheet: cells by column and row, its size, name and settings.
 */
package app.sheet;

public interface Sheet {

    public abstract Cell getCell(int column, int row);

    public abstract int getColumnCount();

    public abstract String getName();

    public abstract int getRowCount();

    public abstract SheetSettings getSettings();
}
