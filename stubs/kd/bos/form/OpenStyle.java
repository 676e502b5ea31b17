/* Stand-in of the host platform: where a shown form opens. */
package kd.bos.form;

public class OpenStyle {
    private ShowType showType = ShowType.Modal;
    private String targetKey;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }
}
