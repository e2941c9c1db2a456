package net.fennora.carman.hud.protocol.bean;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * The phone's id, the first thing that the phone sends to the HUD; the HUD answers with its
 * handshake.
 */
public class PhoneInfo {
    private String phoneID;

    public void setPhoneID(String phoneID) {
        this.phoneID = phoneID;
    }

    public byte[] toJsonByte() {
        return new Gson().toJson(this).getBytes(StandardCharsets.UTF_8);
    }
}
