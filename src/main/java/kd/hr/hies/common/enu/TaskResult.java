/*
 * The two task outcomes, stored in the record's result column as success or fail.
 */
package kd.hr.hies.common.enu;

/**
 * 任务结果
 */
public enum TaskResult {

    SUCCESS("success"),
    FAIL("fail");

    private final String value;

    TaskResult(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
