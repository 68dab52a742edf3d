package app.sheet;

public interface CellAddress {

    public abstract int getColumn();

    public abstract jxl.format.CellFormat getCellType();

    public abstract CellFormat getFormat();

    public abstract int getRow();

    public abstract String getText();

    public abstract CellValueType getValueType();
}
