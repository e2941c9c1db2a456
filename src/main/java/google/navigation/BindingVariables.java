package google.navigation;

/**
 * Ids of the data-binding variables of the Google map page's layouts (its BR), as
 * net.fennora.carman.google.map.DataBinderMapperImpl numbers them: emptyStr is the list's keyword,
 * hasClear its showClear, home and work the settings' addresses, item a row's poiInfo.
 */
public class BindingVariables {
    public static final int _all = 0;
    public static final int adapter = 1;
    public static final int keyword = 2;
    public static final int showClear = 3;
    public static final int homeAddress = 4;
    public static final int poiInfo = 5;
    public static final int selectedTab = 6;
    public static final int workAddress = 7;
}
