package app.sheet;

public class CellFormat extends jxl.biff.BaseCellFeatures {

    @Override
    public String getComment() {
        return super.getComment();
    }
}
