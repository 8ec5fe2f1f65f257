// Stand-in for the QQ Connect SDK (not served): a plain sign-in and share service.
package com.tencent.tauth;

/**
 * Failure of a QQ call (the stand-in never fails).
 */
public class UiError {
    public String errorDetail;
}
