/*
 * Sends one RSA-encrypted form POST and returns the response body as text. postRequest encrypts
 * the plain query string with a public key and Base64-encodes it. It then places the result as the
 * single value of a form field, writes that as the request body and reads the reply line by line.
 * When the request fails and the server supplied an error stream, that stream's text, prefixed by
 * status code and message, is returned instead of an exception. The class holds no state, and each
 * call opens and disconnects its own connection.
 */
package app.license;

import android.util.ArrayMap;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.fennora.carman.utils.L;

public abstract class LicenseHttpClient {
    /**
     * Rebuilds the RSA public key from an X.509-encoded Base64 string on every call and encrypts
     * in mode 1 (Cipher.ENCRYPT_MODE) with PKCS#1 v1.5 padding. A single doFinal means the input
     * must fit one RSA block: for a key of k bytes at most k − 11 bytes, so 245 bytes with a
     * 2048-bit key, and a longer params string throws IllegalBlockSizeException.
     */
    private static byte[] encryptWithPublicKey(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode("", 2)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(1, publicKey);
        return cipher.doFinal(data);
    }

    public static String postRequest(String url, String params) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        HttpURLConnection conn = null;
        try {
            // params.getBytes() uses the platform default charset; flag 2 is Base64.NO_WRAP, so
            // the cipher text becomes one line without newlines.
            String strEncrypedQ = new String(Base64.encode(encryptWithPublicKey(params.getBytes()), 2), StandardCharsets.UTF_8);
            URL u = new URL(url);
            L.d("LicenseHttpApi", String.format("request:%s \n strEncrypedQ:%s", url, strEncrypedQ));
            conn = (HttpURLConnection) u.openConnection();
            // Read timeout is 10 s and connect timeout 15 s; a timeout throws into the catch
            // below, where it is rethrown unless the connection has an error stream.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The encrypted text is URL-encoded by buildQueryString, because Base64 output may
            // contain '+', '/' and '=', which a form body would otherwise misread.
            ArrayMap<String, String> conparams = new ArrayMap<>();
            conparams.put("", strEncrypedQ);
            String query = buildQueryString(conparams);
            L.d("LicenseHttpApi", "POST data size: " + query.getBytes(StandardCharsets.UTF_8).length + " bytes");
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(query);
            // Closing the writer flushes the body; getOutputStream has already opened the
            // connection, so the following connect() call is ignored.
            writer.close();
            os.close();
            conn.connect();
            // getInputStream throws IOException for HTTP status 400 and above, which sends control
            // to the error-stream branch.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder builder = new StringBuilder();
            try {
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                    // Every line is re-terminated with '\n', so a non-empty result always ends
                    // with a newline and CRLF endings come back as LF.
                    builder.append('\n');
                }
            } catch (Throwable th) {
                bufferedReader.close();
                throw th;
            }
            bufferedReader.close();
            return builder.toString();
        } catch (Exception e2) {
            // On failure, hand back the server's error body when there is one.
            if (conn != null) {
                // Any exception lands in this block, including one from encryption before conn
                // exists; with conn null, or with no error body, the original exception is
                // rethrown unchanged.
                InputStream inputStream = conn.getErrorStream();
                if (inputStream != null) {
                    StringBuilder builder2 = new StringBuilder();
                    // getResponseCode and getResponseMessage can themselves throw IOException,
                    // which then escapes in place of e2.
                    builder2.append("response code ").append(conn.getResponseCode()).append("\n");
                    builder2.append(conn.getResponseMessage()).append("\n");
                    BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(inputStream));
                    try {
                        while (true) {
                            String line2 = bufferedReader2.readLine();
                            if (line2 == null) {
                                break;
                            }
                            builder2.append(line2);
                            builder2.append('\n');
                        }
                    } catch (Throwable th2) {
                        bufferedReader2.close();
                        throw th2;
                    }
                    bufferedReader2.close();
                    return builder2.toString();
                }
            }
            throw e2;
        } finally {
            // Disconnect runs on every path, after the body or error text has already been read
            // fully into a string.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Joins entries as key=value pairs separated by '&', URL-encoding both sides as UTF-8 in the
     * map's iteration order; an empty map yields an empty string. Example: {a: "x y", b: "1+1"}
     * gives "a=x+y&b=1%2B1".
     */
    private static String buildQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
