/* Stand-in of the host platform: a stored record is being loaded into the form. */
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class LoadDataEventArgs extends EventObject {
    public LoadDataEventArgs(Object source) {
        super(source);
    }
}
