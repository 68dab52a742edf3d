package app.sheet;

/**
 * Marks a range by its start and end cells.
 */
public interface CellRange {

    public abstract Cell getEnd();

    public abstract Cell getStart();
}
