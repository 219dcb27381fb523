/*
 * The three task states, each stored in the status column by its lowercase value, such as afoot
 * for AFOOT.
 */
package kd.hr.hies.common.enu;

/**
 * 任务状态
 */
public enum TaskState {

    AFOOT("afoot"),
    FINISHED("finished"),
    TERMINATED("terminated");

    private final String value;

    TaskState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
