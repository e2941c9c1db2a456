/*
 * Stores an action code and an int value, stamping the creation time in milliseconds when built.
 */
package net.fennora.carman.sdk_communication;

public class ActionState {
    private int action;
    private int value;
    private long createdTime = System.currentTimeMillis();

    public int getAction() {
        return action;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only inputs 2 and 4 are accepted: each stores its own fixed code in action and returns 0,
     * while any other input leaves action unchanged and returns -1.
     */
    public int updateAction(int inputAction) {
        int retCode = -1;
        switch (inputAction) {
            case 2:
                action = -95;
                retCode = 0;
                break;
            case 4:
                action = -93;
                retCode = 0;
                break;
        }
        return retCode;
    }

    public int setValue(int value) {
        this.value = value;
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " " + this.value + " ,action:" + this.action;
    }

}
