package typemodel;

public interface TypeDescriptor extends MainThread2 {
}
