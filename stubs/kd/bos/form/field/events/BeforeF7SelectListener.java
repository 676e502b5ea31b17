/* Stand-in of the host platform: listens before a basedata picker (F7) opens. */
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent evt);
}
