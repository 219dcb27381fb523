// Stand-in for the host platform's HRMPOperationServiceImpl: "save" stores the rows, "disable" sets their
// enable to "0" and stores them.
package kd.hr.hbp.business.service.entity.operate.imp;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRMPOperationServiceImpl {

    private final HRBaseServiceHelper helper;

    public HRMPOperationServiceImpl(String entityName) {
        this.helper = new HRBaseServiceHelper(entityName);
    }

    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] rows, OperateOption option) {
        for (DynamicObject row : rows) {
            if ("disable".equals(operationKey)) {
                row.set("enable", "0");
            }
            helper.saveOne(row);
        }
        return new OperationResult(true);
    }
}
