/*
 * Names four stored action kinds as enum constants.
 */
package com.valbebex.tiresenso;

public enum StoredActionType
{
	Stop,
	Start,
	Load,
	Delete,
}
