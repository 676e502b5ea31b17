/* Stand-in of the host platform: the editor of a field. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class FieldEdit extends Control {
    protected final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();
    private final DynamicProperty property;
    private boolean mustInput;

    public FieldEdit(String key, IFormView view, DynamicProperty property) {
        super(key, view);
        this.property = property;
    }

    public DynamicProperty getProperty() {
        return property;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    /** Opens the picker as a user does: the listeners set its filters on the returned event. */
    public BeforeF7SelectEvent showF7(String propertyName) {
        DynamicProperty picked = new DynamicProperty(propertyName, property.getKind(), property.getBaseEntity(), property.getParent());
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, picked);
        f7Listeners.forEach(listener -> listener.beforeF7Select(event));
        return event;
    }
}
