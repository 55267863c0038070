package com.valbebex.tiresenso;

/**
 * Enum which shows the different actions which can be performed on memory
 */
public enum MemoryActionType
{
    Stop,Read,Write;
}
