/* Stand-in of the host platform: who is told, under which callback id, when a confirm is answered. */
package kd.bos.form;

public class ConfirmCallBackListener {
    private String typeName;
    private String callBackId;
    private MessageCallBackType messageCallBackType;

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public void setCallBackId(String callBackId) {
        this.callBackId = callBackId;
    }

    public void setMessageCallBackType(MessageCallBackType messageCallBackType) {
        this.messageCallBackType = messageCallBackType;
    }
}
