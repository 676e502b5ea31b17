/* Stand-in of the host platform: a text in several languages. */
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue_zh_CN();

    String getLocaleValue_en();

    static ILocaleString of(String zhCN, String en) {
        return new ILocaleString() {
            public String getLocaleValue_zh_CN() {
                return zhCN;
            }

            public String getLocaleValue_en() {
                return en;
            }
        };
    }
}
