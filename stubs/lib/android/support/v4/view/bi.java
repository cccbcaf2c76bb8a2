package android.support.v4.view;

/**
 * Stand-in for the support library's page-change listener under the obfuscated name that the code
 * imports (the support library is served only as an AAR, which Maven leaves off the class path).
 * a(int) = page selected, a(int,float,int) = page scrolled, b(int) = scroll state changed
 * (0 idle, 1 dragging, 2 settling).
 */
public interface bi {
	void a(int position);

	void a(int position, float offset, int offsetPixels);

	void b(int state);
}
