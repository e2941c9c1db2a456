/*
 * Holds a place's name and five integer weather values: type code, wind level, wind direction,
 * temperature and humidity. Each has a plain getter and setter.
 */
package net.fennora.carman.hud.protocol.bean;

/**
 * The weather at a place, in the HUD's codes.
 */
public class WeatherInfo {
    private String name;
    /**
     * The numbers are kept exactly as given, with no range check. One never set reads as 0, which
     * cannot be told apart from a real 0.
     */
    private int typeCode;
    private int windLevel;
    private int windDirection;
    private int temperature;
    private int humidity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(int windLevel) {
        this.windLevel = windLevel;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }
}
