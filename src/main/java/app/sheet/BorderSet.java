package app.sheet;

import jxl.biff.HeaderFooter;

public final class BorderSet extends HeaderFooter {

    @Override
    protected HeaderFooter.Contents createContents() {
        return new BorderSetEntry();
    }

    @Override
    protected HeaderFooter.Contents createContents(String s) {
        return new BorderSetEntry(s);
    }

    @Override
    protected HeaderFooter.Contents createContents(HeaderFooter.Contents c) {
        return new BorderSetEntry((BorderSetEntry) c);
    }

    public static class BorderSetEntry extends HeaderFooter.Contents {

        BorderSetEntry() {}

        BorderSetEntry(String s) {
            super(s);
        }

        BorderSetEntry(BorderSetEntry copy) {
            super(copy);
        }

        @Override
        public boolean empty() {
            return super.empty();
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
