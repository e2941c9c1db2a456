/*
 * Wraps an OkHttp Cookie so it can go through Java serialization. Both fields are transient, so
 * writeObject and readObject carry the cookie by hand as a fixed sequence of its parts. Reading
 * builds a fresh Cookie into clientCookie instead of restoring the wrapped one, and getCookie
 * returns whichever of the two is present.
 */
package com.mideto.http.data.cookie.store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableHttpCookie implements Serializable {
    private static final long serialVersionUID = 6374381323722046732L;
    /**
     * Set only by the constructor; on an instance produced by deserialization it stays null,
     * because readObject never assigns it.
     */
    private transient final Cookie cookie;
    private transient Cookie clientCookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Must read values in exactly the order writeObject writes them: name, value, expiry, domain,
     * path, then the four booleans secure, httpOnly, hostOnly and persistent.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        String name = (String) objectInputStream.readObject();
        String value = (String) objectInputStream.readObject();
        long expiresAt = objectInputStream.readLong();
        String domain = (String) objectInputStream.readObject();
        String path = (String) objectInputStream.readObject();
        boolean secure = objectInputStream.readBoolean();
        boolean httpOnly = objectInputStream.readBoolean();
        boolean hostOnly = objectInputStream.readBoolean();
        // The persistent flag is read only to keep the stream position in step with writeObject;
        // its value is not used.
        objectInputStream.readBoolean();
        Cookie.Builder builder = new Cookie.Builder().name(name).value(value).expiresAt(expiresAt);
        // A host-only cookie is rebuilt with hostOnlyDomain so that it still matches only that
        // exact host, while domain() would also let subdomains match.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        if (secure) {
            builder = builder.secure();
        }

        if (httpOnly) {
            builder = builder.httpOnly();
        }

        this.clientCookie = builder.build();
    }

    /**
     * This write order is the stream format that readObject depends on, so a field added here must
     * be read back at the same position there.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.cookie.name());
        out.writeObject(this.cookie.value());
        out.writeLong(this.cookie.expiresAt());
        out.writeObject(this.cookie.domain());
        out.writeObject(this.cookie.path());
        out.writeBoolean(this.cookie.secure());
        out.writeBoolean(this.cookie.httpOnly());
        out.writeBoolean(this.cookie.hostOnly());
        out.writeBoolean(this.cookie.persistent());
    }

    /**
     * Returns the rebuilt cookie after deserialization, otherwise the cookie given to the
     * constructor.
     */
    public Cookie getCookie() {
        Cookie bestCookie = this.cookie;
        if (this.clientCookie != null) {
            bestCookie = this.clientCookie;
        }

        return bestCookie;
    }
}
