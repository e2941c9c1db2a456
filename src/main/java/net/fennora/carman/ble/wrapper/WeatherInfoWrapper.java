/*
 * Turns weather fields received as text into numeric codes. The setters store weather, wind
 * direction and wind power as text. The getters for those three convert on every call: two look
 * the value up in the tables, and wind power is parsed as a number. For that reason the setters
 * must run before those getters. Temperatures, humidity and area pass through unchanged.
 */
package net.fennora.carman.ble.wrapper;

public class WeatherInfoWrapper {

    /**
     * Row n, counting from 0, holds the names for code n+1. Each name is fenced by | on both
     * sides, so a lookup matches a whole name and never part of a longer name in the same row.
     */
    static final String[] WEATHER_TYPES = new String[]{
            "|晴|",                   // 0x01
            "|多云|少云|晴间多云|",        // 0x02
            "|阴|",                     // 0x03
            "|有风|平静|微风|和风|清风|",    // 0x04
            "|大风|强风/劲风|疾风|烈风|",    // 0x05
            "|暴风|风暴|狂爆风|热带风暴|飓风|龙卷风|",               // 0x06
            "|霾|中度霾|重度霾|严重霾|",         // 0x07
            "|阵雨|雷阵雨|强阵雨|强雷阵雨|",        // 0x08
            "|小雨|毛毛雨/细雨|雨|",           // 0x09
            "|中雨|小雨-中雨|",                 // 0x0A
            "|大雨|中雨-大雨|",                  // 0x0B
            "|暴雨|大暴雨|特大暴雨|大雨-暴雨|暴雨-大暴雨|大暴雨-特大暴雨|极端降雨|",      // 0x0C
            "|冰雹|雷阵雨并伴有冰雹|",               // 0x0D
            "|冻雨|",                       // 0x0E
            "|雨夹雪|雨雪天气|阵雨夹雪|",         // 0x0F
            "|小雪|雪|阵雪|",                    // 0x10
            "|中雪|小雪-中雪|",                  // 0x11
            "|大雪|中雪-大雪|",                  // 0x12
            "|暴雪|大雪-暴雪|",                  // 0x13
            "|沙尘暴|浮尘|扬沙|强沙尘暴|",        // 0x14
            "|轻雾|雾|",                        // 0x15
            "|浓雾|大雾|强浓雾|特强浓雾|",        // 0x16
            "|未知|热|冷|",         // 0x17, also returned when nothing matches
    };

    /**
     * Position n maps to wind direction code n+1, so the first entry gives 1 and the tenth gives
     * 10.
     */
    static final String[] WIND_DIRECTIONS = new String[] {"无风向", "东北", "东", "东南", "南", "西南", "西", "西北", "北", "旋转不定"};

    private String rawInfo;

    private String area;
    private int humidity;
    private int temperature;
    private int temperatureLow;
    private int temperatureHigh;
    private String weather;
    private String windPower;
    private String windDirection;

    public WeatherInfoWrapper(String rawInfo) {
        this.rawInfo = rawInfo;
    }

    /**
     * Counts rows up to and including the first row that holds weather as a whole |name|, which
     * gives a 1-based code; a match in the third row yields 3. If no row matches, the loop
     * finishes with i at 23, the table length, which is also the last row's code. A null weather
     * becomes |null| and likewise gives 23.
     */
    int findWeatherIndex() {
        int i = 0;
        String wtWrapper;
        for (String wt : WEATHER_TYPES) {
            i++;
            wtWrapper = "|" + weather + "|";
            if (wt.contains(wtWrapper)) {
                break;
            }
        }
        return i;
    }

    /**
     * Returns the 1-based position of an exact match. When nothing matches it returns 1, the same
     * code as the first entry. windDirection must be set first, because equals is called on it.
     */
    int findWindDirectionIndex() {
        for (int i = 0; i < WIND_DIRECTIONS.length; i++) {
            if (windDirection.equals(WIND_DIRECTIONS[i])) {
                return (i + 1);
            }
        }
        return 1;
    }

    public String getArea() {
        return area;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getTemperatureHigh() {
        return temperatureHigh;
    }

    public int getTemperatureLow() {
        return temperatureLow;
    }

    public int getWeather() {
        return findWeatherIndex();
    }

    public int getWindDirection() {
        return findWindDirectionIndex();
    }

    /**
     * Any parse failure, including a null or non-numeric value, gives 3.
     */
    public int getWindPower() {
        try {
            return Integer.parseInt(this.windPower);
        } catch (Exception e) {
            return 3;
        }
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureHigh(int temperatureHigh) {
        this.temperatureHigh = temperatureHigh;
    }

    public void setTemperatureLow(int temperatureLow) {
        this.temperatureLow = temperatureLow;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }
}
