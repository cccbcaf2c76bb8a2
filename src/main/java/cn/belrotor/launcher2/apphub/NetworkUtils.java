/*
 * Small static helpers that fetch a URL as a stream, read a stream into one string, and compute a
 * hex HMAC-MD5 digest.
 */
package cn.belrotor.launcher2.apphub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NetworkUtils {
	static final String className = NetworkUtils.class.getName();

	/**
	 * Opens the connection with URL.openStream. The caller owns the stream and must close it;
	 * readStream does this.
	 */
	static InputStream openUrl(String url) throws IOException {
		URL myurl = new URL(url);
		InputStream is = myurl.openStream();
		return is;
    }

	/**
	 * Appends the query after a "?" exactly as given, with no encoding, so "base" and "a=1" give
	 * "base?a=1". A null query leaves the URL as it is.
	 */
	static InputStream openUrlWithQuery(String url, String query) throws IOException {
		if (query != null) {
			url += "?" + query;
		}
		return openUrl(url);
	}

    /**
     * Joins all lines without their line breaks, so "a\nb" becomes "ab". Decodes with the platform
     * default charset and closes the stream once reading ends, whether or not it succeeds.
     */
    protected static String readStream(InputStream is) throws IOException {
        BufferedReader rd;
        rd = new BufferedReader(new InputStreamReader(is), 1000);
        String line;

        StringBuilder sb = new StringBuilder();
        try {
            line = rd.readLine();
            while (line != null) {
                sb.append(line);
                line = rd.readLine();
            }
        } finally {
            is.close();
        }
        return sb.toString();
    }

    /**
     * Both strings become bytes in the platform default charset. Each of MD5's 16 digest bytes
     * becomes two lowercase hex digits, 32 characters in all, and a byte of -1 formats as "ff".
     * Returns an empty string if the algorithm or the key is rejected.
     */
    public static String hmacMd5Hex(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(), mac.getAlgorithm());
            mac.init(secret);
            byte[] digest = mac.doFinal(value.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return "";
    }
}
