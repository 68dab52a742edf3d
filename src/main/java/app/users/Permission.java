/*
 * Name/value pair for one permission; PermissionAdapter shows the name and treats the value "1" as
 * granted.
 */
package app.users;

public class Permission {

    private String value;
    private String name;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }
}
