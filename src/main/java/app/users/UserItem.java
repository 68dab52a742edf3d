package app.users;

import java.io.Serializable;
import java.util.List;

public class UserItem implements Serializable {
    private String luId;
    private String name;
    private String mobile;
    private String email;
    private String role;
    private String menuCode;
    private String type;

    private List<Permission> permissions;




    public UserItem(String menuCode, String luId, String name, String mobile, String email, String role) {
        this.menuCode = menuCode;
        this.luId = luId;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.role = role;
    }

    public UserItem() {
    }

    public UserItem(String type){
        this.type = type;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public String getRole() {
        return role;
    }

    public String getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    public String getLuId() {
        return luId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLuId(String luId) {
        this.luId = luId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
