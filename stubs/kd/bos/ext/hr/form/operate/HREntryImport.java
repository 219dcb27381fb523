// Stand-in for the host platform's HREntryImport: the entry import operation plug-in type.
package kd.bos.ext.hr.form.operate;

public class HREntryImport {
}
