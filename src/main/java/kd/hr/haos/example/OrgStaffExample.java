/*
 * The start: does the host's part and no more. It seeds the host stand-in's store with a small
 * staffing record (an org with a child org as use-org rows, dimensions, jobs), opens "haos_staff"
 * through the stand-in with OrgStaffMainEdit attached and prints what the form shows.
 */
package kd.hr.haos.example;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.hr.haos.formplugin.web.staff.form.OrgStaffMainEdit;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OrgStaffExample {

    public static void main(String[] args) {
        // Seeding must come first, because open loads record 1 together with the dimensions,
        // positions and detail rows it refers to from the store.
        seed();
        // Record 1 is the staffing record saved by seed.
        FormView view = open(1L);
        List<String> buttons = Arrays.asList("bar_save", "bar_modify", "bar_enable", "bar_disable");
        System.out.println("Status: " + view.getFormShowParameter().getStatus());
        // Only visible buttons are printed, so the list shows how the form came up after the
        // attached plugin handled loading.
        System.out.println("Toolbar: " + buttons.stream().filter(view::isVisible).collect(Collectors.toList()));
        List<String> tabs = Arrays.asList("tabpage_position", "tabpage_job", "tabpage_laborreltype", "tabpage_z1");
        // Checks the three built-in dimension tabs and the tab of ext slot z1.
        System.out.println("Tabs: " + tabs.stream().filter(view::isVisible).collect(Collectors.toList()));
        // Read from the model head after opening, once the plugin's load handling has run.
        System.out.println("Org team: " + view.getModel().getDataEntity().getString("orgteam.name"));
        // One line is printed per use-org row, and each row's dimension rows come from that row's
        // own sub-collections.
        for (DynamicObject useOrg : view.getModel().getEntryEntity("bentryentity")) {
            System.out.println("Use org " + useOrg.getString("buseorg.name") + ": staff " + useOrg.getInt("byearstaffnum")
                + ", with sub " + useOrg.getInt("byearstaffnumwithsub"));
            // Each pair is a prefix and a key field, and field names join them, e.g. "d" and "job"
            // read "djob.name" and "dyearstaffnum".
            for (String[] entry : new String[][]{{"c", "position"}, {"d", "job"}, {"e", "laborreltype"}, {"z1", "flexdim"}}) {
                for (DynamicObject row : useOrg.getDynamicObjectCollection(entry[0] + "entryentity")) {
                    System.out.println("  " + entry[1] + " " + row.getString(entry[0] + entry[1] + ".name") + ": staff "
                        + row.getInt(entry[0] + "yearstaffnum"));
                }
            }
        }
        // Notifications the view collected while opening are printed last.
        view.getNotifications().forEach(System.out::println);
    }

    /** Opens the stored staffing record as the host does when a user opens it from the list. */
    public static FormView open(Object pkId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("haos_staff");
        parameter.setPkId(pkId);
        // EDIT status opens the stored record for editing.
        parameter.setStatus(OperationStatus.EDIT);
        // The plugin instance is attached to the view being opened; the third argument is passed
        // as null.
        return FormView.open(parameter, new OrgStaffMainEdit(), null);
    }

    public static DynamicObject record(String entity, long id, Object... nameValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        // Starts from an empty object of the entity; the fixed id and the name-value pairs are set
        // on top of it.
        DynamicObject dyn = helper.generateEmptyDynamicObject();
        dyn.set("id", id);
        // nameValues alternate property name and value, so their count must be even; an odd count
        // throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            dyn.set((String) nameValues[i], nameValues[i + 1]);
        }
        // Returns the object from saveOne, which later seed calls pass on as references.
        return helper.saveOne(dyn);
    }

    /** Multi-basedata rows holding the stored dimensions of these ids. */
    public static List<DynamicObject> dimensions(long... ids) {
        return Arrays.stream(ids).mapToObj(id -> {
            // A parentless row with only "fbasedataid" set, the shape
            // StaffProjectBo.getStaffDimensionIds reads through "fbasedataid.id".
            DynamicObject row = new DynamicObject(null);
            // Loaded from the store, so the dimensions must be seeded before this runs.
            row.set("fbasedataid", new HRBaseServiceHelper("haos_staffdimension").loadSingle(id));
            return row;
        }).collect(Collectors.toList());
    }

    public static void seed() {
        // Head office is its own org, and the branch hangs under it through parentorg, the link
        // staffNumWithSub follows to add child figures.
        DynamicObject head = record("haos_adminorghr", 100L, "boid", 100L, "number", "A01", "name", "Head office");
        // Set after saving, since the org field points at the head record itself.
        head.set("org", head);
        DynamicObject branch = record("haos_adminorghr", 101L, "boid", 101L, "number", "A0101", "name", "Branch",
            "parentorg", head, "org", head);
        // Ids 1010, 1020 and 1050 match the built-in dimension constants, so StaffExtEntryHelper
        // drops them and keeps only 2001.
        record("haos_staffdimension", 1010L, "number", "1010", "name", "岗位");
        DynamicObject job = record("haos_staffdimension", 1020L, "number", "1020", "name", "职务");
        DynamicObject labor = record("haos_staffdimension", 1050L, "number", "1050", "name", "劳动关系类型");
        // The only ext dimension: slot z1 with key entity bos_assistantdata_detail and a localized
        // name.
        record("haos_staffdimension", 2001L, "number", "2001", "name", ILocaleString.of("区域", "Region"),
            "staffdimension", "z1", "keyentity", "bos_assistantdata_detail");
        // Period type "year" is neither "halfyear" nor "quarter", so staffCycleChange hides both
        // field groups.
        DynamicObject cycle = record("haos_staffcycle", 300L, "number", "2026_Y", "name", "2026", "periodtype", "year");
        DynamicObject engineer = record("hbjm_jobhr", 400L, "number", "J01", "name", "Engineer");
        record("hbjm_jobhr", 401L, "number", "J02", "name", "Manager");
        DynamicObject fullTime = record("hbss_laborreltype", 500L, "number", "L01", "name", "Full-time");
        // Positions 600 and 601 belong to the head and the branch; 602 has no admin org and a
        // different isstandardpos value.
        record("hbpm_positionhr", 600L, "number", "P01", "name", "Lead engineer", "adminorg", head, "isstandardpos", "0");
        record("hbpm_positionhr", 601L, "number", "P02", "name", "Clerk", "adminorg", branch, "isstandardpos", "0");
        record("hbpm_positionhr", 602L, "number", "P03", "name", "Analyst", "isstandardpos", "1");
        record("bos_assistantdata_detail", 700L, "number", "R01", "name", "East");

        // Head record with control strategy "1" and four dimensions; the use-org rows are appended
        // to its collection after this save.
        DynamicObject staff = record("haos_staff", 1L, "number", "STAFF-2026", "name", "Staffing 2026", "enable", "1",
            "org", head, "staffcycle", cycle, "staffcontrolstrategy", "1", "staffdimension", dimensions(1010L, 1020L, 1050L, 2001L));
        HRBaseServiceHelper staffHelper = new HRBaseServiceHelper("haos_staff");
        // Each array holds the org, its dimensions, its year staff number and its with-sub number.
        // The head carries all four dimensions with 5 and 8, the branch only job with 3 and 3. 8
        // is the head's 5 plus the branch's 3, the sum staffNumWithSub computes.
        for (Object[] useOrg : new Object[][]{{head, dimensions(1010L, 1020L, 1050L, 2001L), 5, 8},
            {branch, dimensions(1020L), 3, 3}}) {
            // Rows come from the staff entity's bentryentity definition, so they carry the
            // b-prefixed properties.
            DynamicObject row = staffHelper.generateEmptyEntryDynamicObject("bentryentity");
            row.set("buseorg", useOrg[0]);
            row.set("bstaffdimension", useOrg[1]);
            row.set("bcontrolstrategy", "1");
            row.set("byearstaffnum", useOrg[2]);
            row.set("byearstaffnumwithsub", useOrg[3]);
            // Appended to the saved staff object's use-org collection in seed order, head first.
            staff.getDynamicObjectCollection("bentryentity").add(row);
        }
        // Each detail ties staff 1 to a use-org, a dimension and a key value: the head gets job
        // Engineer 2 and labor Full-time 4, the branch gets job Engineer 1. Job Manager 401 has no
        // detail.
        record("haos_muldimendetail", 800L, "staff", 1L, "useorg", head, "staffdimension", job, "keyvalue", engineer,
            "controlstrategy", "1", "yearstaffnum", 2);
        record("haos_muldimendetail", 801L, "staff", 1L, "useorg", branch, "staffdimension", job, "keyvalue", engineer,
            "controlstrategy", "1", "yearstaffnum", 1);
        record("haos_muldimendetail", 802L, "staff", 1L, "useorg", head, "staffdimension", labor, "keyvalue", fullTime,
            "controlstrategy", "1", "yearstaffnum", 4);
    }
}
