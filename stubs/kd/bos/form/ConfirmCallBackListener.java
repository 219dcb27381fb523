// Stand-in for the host platform's ConfirmCallBackListener: hands the answer to a message box back to the
// plug-in that asked, with the box's callback id.
package kd.bos.form;

import kd.bos.form.events.MessageBoxClosedEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class ConfirmCallBackListener {

    private final String callBackId;

    private final HRDataBaseEdit plugin;

    public ConfirmCallBackListener(String callBackId, HRDataBaseEdit plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public void closed(MessageBoxResult result) {
        plugin.confirmCallBack(new MessageBoxClosedEvent(this, callBackId, result));
    }
}
