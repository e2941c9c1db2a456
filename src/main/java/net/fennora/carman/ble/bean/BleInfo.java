/*
 * Holds one BLE item: a type label, a one-byte command code and a text content. type can be set
 * only through the constructor, while command and content can be changed afterwards.
 */
package net.fennora.carman.ble.bean;

public class BleInfo {

    private String type;

    private byte command;

    private String content;

    public BleInfo(String type, byte command, String content) {
        this.type = type;
        this.command = command;
        this.content = content;
    }

    public byte getCommand() {
        return command;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * Leaves out type and prints the command as a signed byte value.
     */
    @Override
    public String toString() {
        return "  {" +
                "command=" + command +
                ", content='" + content + '\'' +
                '}';
    }

}
