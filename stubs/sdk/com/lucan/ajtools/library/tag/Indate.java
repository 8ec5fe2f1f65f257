// Stand-in for the ajtools build annotations (not served): marks code a build tool strips.
package com.lucan.ajtools.library.tag;

/**
 * Which builds an @AJDelete applies to: ALL builds, or only the INNER (internal) one.
 */
public enum Indate {
    ALL,
    INNER
}
