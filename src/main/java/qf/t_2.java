package qf;

/** A callback of six arguments (the confirm interceptor of XPopupUtil, the map's track style). */
public interface t_2 {
    Object c(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth);
}
