package app.language;

/**
 * One row of the language list: an id, the language code stored as "lanSymbol", and the title shown.
 */
public class LanguageItem {
    private String id;
    private String symbol;
    private String title;
    private String type;

    public LanguageItem(String id, String symbol, String title) {
        this.id = id;
        this.symbol = symbol;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSymbol() {
        return symbol;
    }
}
