/*
 * Project types that a numeric project_type code can map to, each holding its code.
 */
package project;

public enum ProjectType {
    UNKNOWN(-1),
    MI_PROJECT_TYPE_MOTOR(0),
    MI_PROJECT_TYPE_MOTOR_ELEC(1),
    MI_PROJECT_TYPE_AUTO(2),
    MI_PROJECT_TYPE_AUTO_ELEC(3);

    ProjectType(int i) {
        this.type = i;
    }

    private final int type;

    /**
     * Maps codes 0 to 3 to their constants and throws IllegalArgumentException for anything else,
     * including -1, so UNKNOWN is never returned here.
     */
    public static ProjectType fromType(int type) {
        if (type == MI_PROJECT_TYPE_MOTOR.type) {
            return MI_PROJECT_TYPE_MOTOR;
        }
        if (type == MI_PROJECT_TYPE_MOTOR_ELEC.type) {
            return MI_PROJECT_TYPE_MOTOR_ELEC;
        }
        if (type == MI_PROJECT_TYPE_AUTO.type) {
            return MI_PROJECT_TYPE_AUTO;
        }
        if (type == MI_PROJECT_TYPE_AUTO_ELEC.type) {
            return MI_PROJECT_TYPE_AUTO_ELEC;
        }
        throw new IllegalArgumentException(" not valid project_type:" + type);
    }
}
