package listener;

/**
 * A map page that GoogleMapInfoManager keeps while navigation information is wanted.
 */
public interface NaviInfoListener {
}
