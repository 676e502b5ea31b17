/* Stand-in of the host platform: the editor of a field. */
package kd.bos.form.field;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.IFormView;

public class ComboEdit extends FieldEdit {
    public ComboEdit(String key, IFormView view, DynamicProperty property) {
        super(key, view, property);
    }
}
