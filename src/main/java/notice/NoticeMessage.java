package notice;

/**
 * A notification shown in a car-screen notice: where it comes from, its kind and its text.
 */
public class NoticeMessage {
    private String source;
    private String type;
    private String content;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
