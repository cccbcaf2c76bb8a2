/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.belrotor.launcher2;

class PlaceholderHolder {
}
