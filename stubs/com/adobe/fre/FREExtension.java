package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's extension interface (a host is not rebuilt here).
 */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
