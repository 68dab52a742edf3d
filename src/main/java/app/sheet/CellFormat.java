package app.sheet;

public class CellFormat extends ka.b_2 {

    @Override
    public String b() {
        return super.b();
    }
}
