package typemodel;

public interface TypeEqualityChecker {
    boolean areTypesEqual(MainThread2 mainThread2, MainThread2 mainThread22);
}
