/* Stand-in of the host platform: who is told, under which action id, when a shown form closes. */
package kd.bos.form;

public class CloseCallBack {
    private String className;
    private String actionId;

    public void setClassName(String className) {
        this.className = className;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
