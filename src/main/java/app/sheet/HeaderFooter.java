/*
 * Subclass of jxl's HeaderFooter whose factory overrides make the base class build this nested
 * Contents type; the other overrides just defer to the superclass.
 */
package app.sheet;

public final class HeaderFooter extends jxl.biff.HeaderFooter {

    @Override
    protected jxl.biff.HeaderFooter.Contents createContents() {
        return new Contents();
    }

    @Override
    protected jxl.biff.HeaderFooter.Contents createContents(String s) {
        return new Contents(s);
    }

    @Override
    protected jxl.biff.HeaderFooter.Contents createContents(jxl.biff.HeaderFooter.Contents c) {
        // The cast needs c to be this nested Contents; any other subclass throws
        // ClassCastException.
        return new Contents((Contents) c);
    }

    public static class Contents extends jxl.biff.HeaderFooter.Contents {

        Contents() {}

        Contents(String s) {
            super(s);
        }

        Contents(Contents copy) {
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
