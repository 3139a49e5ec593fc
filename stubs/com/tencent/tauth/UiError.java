// Stand-in for the QQ open SDK's com.tencent.tauth.UiError (not served).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
