/*
 * Declares a public class with no members.
 */
package cn.belrotor.launcher2;

public class EmptyHolder2 {
}
