/*
 * Stages of the pattern unlock screen: awaiting input, after a wrong pattern, locked out.
 */
package cn.belrotor.launcher2;

enum UnlockState
{
    NeedToUnlock,
    NeedToUnlockWrong,
    LockedOut
}
