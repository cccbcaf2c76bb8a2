/*
 * Declares an empty package-private class with no members.
 */
package cn.belrotor.launcher2.hub;

class UnusedPlaceholder {
}
