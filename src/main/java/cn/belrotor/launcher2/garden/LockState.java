/*
 * The three guard lock states: waiting for unlock, after a wrong attempt, and locked out.
 */
package cn.belrotor.launcher2.garden;

enum LockState
{
    NeedToUnlock,        
    NeedToUnlockWrong,   
    LockedOut;           
}
