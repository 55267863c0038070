/*
 * Declares a fixed set of access action kinds as plain enum constants, with no fields or
 * behaviour.
 */
package com.valbebex.tiresenso;

public enum AccessActionType
{

    Stop,

    Lock,

    PermaLock,

   
    Unlock,

   
    Kill
}
