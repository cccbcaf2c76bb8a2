/*
 * Names the two item actions this code distinguishes: delete and close.
 */
package cn.belrotor.launcher2;

public enum ActionType {
    DELETE,
    CLOSE,
}
