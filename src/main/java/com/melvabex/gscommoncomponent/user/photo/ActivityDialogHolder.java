/*
 * Holds a shared dialog stack and activity as public static fields.
 */
package com.melvabex.gscommoncomponent.user.photo;

import android.app.Activity;
import android.app.Dialog;

import java.util.Stack;

@Deprecated
public class ActivityDialogHolder {
    public static Stack<Dialog> dialogStack;
    public static Activity currentActivity;
}
