package app.unit;

/**
 * One row of manage_unit: the unit's title, its type and its code.
 */
public class Unit {

    private String title;
    private String type;
    private String code;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
