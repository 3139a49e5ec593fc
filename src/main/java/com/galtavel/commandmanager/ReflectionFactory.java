/*
 * Creates an object from a fully qualified class name through its no-argument constructor. It
 * returns null, and logs through the WorkManager logger, when loading or instantiation fails.
 */
package com.galtavel.commandmanager;

import android.annotation.SuppressLint;

public final class ReflectionFactory {
    @SuppressLint("RestrictedApi")
    private static final String TAG = androidx.work.Logger.tagWithPrefix("GaiaCrateClassFactory");


    @SuppressLint("RestrictedApi")
    public static <I> I createInstance(String loadClass) {
        Class<?> mClass = null;
        try {
            mClass = Class.forName(loadClass);
        } catch (Exception e) {
            androidx.work.Logger.get().error(TAG,"Trouble instantiating + " + loadClass,e);
            return null;

        }
        try {
            // The cast is unchecked, so a wrong type surfaces as a ClassCastException where the
            // caller uses the result.
            return (I)mClass.newInstance();
        } catch (Exception e) {
            androidx.work.Logger.get().error(TAG,"Trouble instantiating + " + loadClass,e);
            return null;
        }
    }


}
