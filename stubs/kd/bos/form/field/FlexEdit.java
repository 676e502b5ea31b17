/* Stand-in of the host platform: the editor of a flex field. */
package kd.bos.form.field;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class FlexEdit extends FieldEdit {
    public FlexEdit(String key, IFormView view, DynamicProperty property) {
        super(key, view, property);
    }

    public void registerBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }
}
