/*
 * Listener base whose two network callbacks do nothing unless a subclass overrides them.
 */
package network;

import net.fennora.carman.utils.NetUtils;

public abstract class NetworkStateListener {

    public void onNetworkChanged(NetUtils.NetType netType){

    }
    public void onNetworkUnavailable(){

    }
}
