/* Stand-in of the host platform: ways to show a form. */
package kd.bos.form;

public enum ShowType {
    Modal, InContainer
}
