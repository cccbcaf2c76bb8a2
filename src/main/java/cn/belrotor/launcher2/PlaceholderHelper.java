/*
 * Package-private class with no fields or methods.
 */
package cn.belrotor.launcher2;

class PlaceholderHelper {

}
