package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's native function interface (a host is not rebuilt here).
 */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
