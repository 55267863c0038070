/*
 * Declares two string constants holding a proxy base address and a test variant.
 */
package com.valbebex.tiresenso;

public interface URL {
	static final String PRXURL="http://proxy.company.example";
	static final String PRXURLTest="http://203.0.113.105/proxyTest";
	
}
