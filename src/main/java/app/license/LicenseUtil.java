package app.license;

import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import net.fennora.carman.utils.L;

/**
 * The licence server's document, the licence file and the licence's hidden values. The key, the
 * decode table and the hidden password are blank in this build, as LicenseHttpClient's key is:
 * decode hands back what it is given and decryptRsa fails, so no licence verifies.
 */
abstract class LicenseUtil {

    static void initDecodeTable() {
    }

    static String decode(String hidden) {
        return hidden;
    }

    static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Reads the status, message and payload elements of the server's XML answer; null when it
     * is not such a document.
     */
    static LicenseResponse parseDoc(String doc) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(doc));
            LicenseResponse response = new LicenseResponse();
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("status".equals(tag)) response.status = parser.getText().trim();
                    else if ("message".equals(tag)) response.message = parser.getText().trim();
                    else if ("payload".equals(tag)) response.payload = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            return response.status == null ? null : response;
        } catch (Exception e) {
            L.e("LicenseUtil", e);
            return null;
        }
    }

    static byte[] decryptRsa(byte[] data) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode("", 2)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            L.e("LicenseUtil", e);
            return "";
        }
    }

    static boolean writeFile(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            L.e("LicenseUtil", e);
            return false;
        }
    }
}
