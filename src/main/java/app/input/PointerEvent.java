/*
 * Mutable record of one pointer input: an action code, a pointer index and an x/y position, filled
 * through setters and printed by toString with a readable action name.
 */
package app.input;

public class PointerEvent {
    /**
     * Starts at 0, which actionName renders as A_UP.
     */
    private int action = 0;
    /**
     * Stays -1 until setPointerIndex is called.
     */
    private int pointerIndex = -1;
    private float posX;
    private float posY;

    public static String actionName(int action) {
        switch (action) {
            case 0:
                return "A_UP";
            case 1:
                return "A_DOWN";
            case 2:
                return "A_MOVE";
        }
        // Any code other than 0, 1 or 2 yields an empty string, so action 5 with index 3 prints as
        // "PointerEvent{(3) (x,y)}".
        return "";
    }

    public boolean hasAction(int action) {
        return this.action == action;
    }

    public int getAction() {
        return action;
    }

    public int getPointerIndex() {
        return pointerIndex;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setPointerIndex(int pointerIndex) {
        this.pointerIndex = pointerIndex;
    }

    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }

    @Override
    public String toString() {
        return "PointerEvent{" + actionName(this.action) +
                "(" + pointerIndex + ") (" + posX + "," + posY + ")}";
    }
}
