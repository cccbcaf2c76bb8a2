/*
 * Pairs a 32-character slice of a signing key's Base64 text with the index where it starts.
 */
package mobi.ralvoto.license;

public class SignatureSegment {
	public int index = 0;
	public String segment = null;
}
