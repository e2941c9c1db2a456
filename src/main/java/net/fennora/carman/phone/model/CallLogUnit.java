package net.fennora.carman.phone.model;

/**
 * One entry of the phone's call log as the phone page lists it: who, which number, when (already
 * formatted for display) and the call type.
 */
public class CallLogUnit {
    private String name;
    private String number;
    private String time;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
