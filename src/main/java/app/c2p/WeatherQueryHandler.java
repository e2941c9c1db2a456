/*
 * Handles a weather query by calling parent.onReceiveQueryWeather() and returning 0; no body is
 * read and no reply body is set here.
 */
package app.c2p;

import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.sdk_communication.CarmanSdkListener;

public class WeatherQueryHandler extends AbstractCommand {

    public WeatherQueryHandler(CarmanSdkListener parent) {
        super(parent);
    }

    @Override
    public int getCmdId() {
        return 67120;
    }

    @Override
    public int sendInternal() {
        parent.onReceiveQueryWeather();
        return 0;
    }

}
