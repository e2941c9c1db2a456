/*
 * Sends command 0x00080010 with a JSON body describing the phone: a fixed phoneType, id, name,
 * package name, and a list of network interfaces. Interfaces are collected through
 * addNetInterface, which skips duplicates by value, and preRequest turns them into a netInterface
 * array. The array keeps insertion order.
 */
package command;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.fennora.carman.sdk_communication.SendCmdProcessor;
import net.fennora.carman.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoRequest extends SendCmdProcessor {

    private String phoneId;
    private String phoneName;
    private String packageName;
    private final List netInterfaces = new ArrayList();

    public PhoneInfoRequest(Context context) {
        super(context);
    }

    public void addNetInterface(NetInterface interfaceBean) {
        // Duplicates are detected through NetInterface.equals, so adding the same name, address
        // and mask twice keeps only the first entry.
        if (!netInterfaces.contains(interfaceBean)) {
            netInterfaces.add(interfaceBean);
        }
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    @Override
    public int getCMD() {
        return 0x00080010;
    }

    @Override
    protected int preRequest() throws JSONException {
        JSONObject obj = new JSONObject();
        // phoneType is always sent as 0.
        obj.put("phoneType", 0);
        obj.put("phoneID", phoneId);
        obj.put("phoneName", phoneName);
        obj.put("packageName", packageName);
        JSONArray netArray = new JSONArray();
        for (int i = 0; i < netInterfaces.size(); i++) {
            NetInterface info = (NetInterface) netInterfaces.get(i);
            JSONObject object = new JSONObject();
            object.put("name", info.name);
            object.put("addr", info.addr);
            object.put("mask", info.mask);
            netArray.put(object);
        }
        obj.put("netInterface", netArray);
        // The indented toString(2) is used only for this log line, and the body below uses the
        // compact form. %08X prints the command as 00080010.
        L.d(
                TAG
                ,
                String.format(
                        Locale.getDefault(),
                        "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> :%s",
                        getCMD(),
                        obj.toString(2)
                )
        );
        mCmdBaseReq.setBody(obj.toString().getBytes());
        return 0;
    }

    /**
     * Value object for one interface. Equality and hash use name, addr and mask together.
     */
    public static class NetInterface {
        private String name;
        private String addr;
        private String mask;

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NetInterface that = (NetInterface) o;
            // Compares with String.equals on each field, so all three must be set before instances
            // are added or compared.
            return name.equals(that.name) && addr.equals(that.addr) && mask.equals(that.mask);
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, addr, mask);
        }
    }
}
