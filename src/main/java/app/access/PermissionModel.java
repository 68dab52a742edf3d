package app.access;

/**
 * One permission: a head, one of its sub heads and the status ("1" granted, "0" not).
 * PermissionStore keeps lists of these with Gson, so the fields stay plain.
 */
public class PermissionModel {

    private String head;
    private String subHead;
    private String status;

    public PermissionModel() {
    }

    public PermissionModel(String head, String subHead, String status) {
        this.head = head;
        this.subHead = subHead;
        this.status = status;
    }

    public String getHead() {
        return head;
    }

    public String getSubHead() {
        return subHead;
    }

    public String getStatus() {
        return status;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setSubHead(String subHead) {
        this.subHead = subHead;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
