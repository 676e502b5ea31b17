/* Stand-in of the host platform: the HR base of edit-form plug-ins. */
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class HRDataBaseEdit extends AbstractFormPlugin {
}
