package app.sheet;

public interface CellRange {

    public abstract CellAddress getEnd();

    public abstract CellAddress getStart();
}
