package app.sheet;

import ka.b0_2;

public final class BorderSet extends b0_2 {

    @Override
    protected b0_2.a_2 a() {
        return new BorderSetEntry();
    }

    public static class BorderSetEntry extends b0_2.a_2 {

        BorderSetEntry() {}

        @Override
        public boolean a() {
            return super.a();
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
