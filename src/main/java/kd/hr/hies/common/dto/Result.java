/*
 * Holds a service call's outcome: a success flag, which is false until set, and an untyped data
 * payload. Callers cast the payload to the type they expect.
 */
package kd.hr.hies.common.dto;

/**
 * 服务调用结果
 */
public class Result {

    private boolean success;

    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
