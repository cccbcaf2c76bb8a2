/*
 * Package-private class that declares no fields or methods.
 */
package cn.belrotor.launcher2.util;

class PlaceholderHolder {
}
