// Stand-in for the host platform's HREntryExport: the entry export operation plug-in type.
package kd.bos.ext.hr.form.operate;

public class HREntryExport {
}
