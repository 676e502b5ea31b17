/* Stand-in of the host platform: the editor of a basedata field. */
package kd.bos.form.field;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends FieldEdit {
    public BasedataEdit(String key, IFormView view, DynamicProperty property) {
        super(key, view, property);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }
}
