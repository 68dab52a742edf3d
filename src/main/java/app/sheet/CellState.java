/*
 * Per-cell display state: span, lock, visibility and format, with a dirty flag raised when the
 * column span changes.
 */
package app.sheet;

public final class CellState {

    private boolean dirty;
    private boolean locked;
    private int columnSpan;
    private int rowSpan;
    private boolean visible;
    private jxl.format.CellFormat format;

    /**
     * New cells start hidden, unlocked, clean and one cell wide and tall; format stays null.
     */
    public CellState() {
        visible = false;
        dirty = false;
        rowSpan = 1;
        columnSpan = 1;
        locked = false;
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public jxl.format.CellFormat getFormat() {
        return format;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Any call marks the state dirty, even one that sets the same span again.
     */
    public void setColumnSpan(int i) {
        columnSpan = i;
        dirty = true;
    }

}
