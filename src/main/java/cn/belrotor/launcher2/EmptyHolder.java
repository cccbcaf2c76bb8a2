/*
 * Package-private class with no fields, methods or state of its own.
 */
package cn.belrotor.launcher2;

class EmptyHolder {}
