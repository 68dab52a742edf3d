package app.sheet;

public interface Sheet {

    public abstract CellAddress getCell(int i, int j);

    public abstract int getColumnCount();

    public abstract String getName();

    public abstract int getRowCount();

    public abstract SheetSettings getSettings();
}
