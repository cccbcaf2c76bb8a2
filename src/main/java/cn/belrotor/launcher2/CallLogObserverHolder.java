/*
 * Holds the shared CallLogObserver, created once when this class is first loaded.
 */
package cn.belrotor.launcher2;

class CallLogObserverHolder {
	static CallLogObserver instance = new CallLogObserver();
}
