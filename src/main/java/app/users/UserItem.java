/*
 * Data for one row of the user list: either a real user with id, contact details, company ids and
 * permissions, or a placeholder whose type marks an ad row. It implements Serializable, and its
 * fields are set through constructors and setters.
 */
package app.users;

import java.io.Serializable;
import java.util.List;

public class UserItem implements Serializable {
    private String luId;
    private String name;
    private String mobile;
    private String email;
    private String companyIds;
    private String mainUserId;
    /**
     * Set only by the one-argument constructor, with no setter; UserAdapter treats "ads" as an ad
     * row and any other value, null included, as a user.
     */
    private String type;

    /**
     * No constructor sets this; setPermissions must run before the item is bound, because
     * PermissionAdapter calls size on the list.
     */
    private List<Permission> permissions;




    public UserItem(String mainUserId, String luId, String name, String mobile, String email, String companyIds) {
        this.mainUserId = mainUserId;
        this.luId = luId;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.companyIds = companyIds;
    }

    public UserItem() {
    }

    public UserItem(String type){
        this.type = type;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public String getCompanyIds() {
        return companyIds;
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

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public void setCompanyIds(String companyIds) {
        this.companyIds = companyIds;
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
