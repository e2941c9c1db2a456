package annotation;

public enum Retention2 {
    SOURCE,
    BINARY,
    RUNTIME
}
