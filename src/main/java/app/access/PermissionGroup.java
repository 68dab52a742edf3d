/*
 * A plain holder for one head's name, a status covering the whole group and the PermissionModel
 * entries under that head; it is built empty and filled through setters, and the list is stored as
 * given, not copied.
 */
package app.access;

import java.util.List;

/**
 * The permissions of one head, with the status of the whole group.
 */
public class PermissionGroup {

    private String head;
    private String status;
    private List<PermissionModel> permissions;

    public PermissionGroup() {
    }

    public String getHead() {
        return head;
    }

    public String getStatus() {
        return status;
    }

    public List<PermissionModel> getPermissions() {
        return permissions;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPermissions(List<PermissionModel> permissions) {
        this.permissions = permissions;
    }
}
