/*
 * Runtime permission requests, returned as an Observable that emits one boolean. If every
 * permission is already granted, true is emitted at once. Otherwise a headless fragment is added,
 * asks the system, and emits the answer through an AsyncSubject before removing itself. onGranted
 * ties these together and swaps any error for the fallback stream.
 */
package com.melvabex.gsbasecomponent.ui

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subjects.AsyncSubject

/**
 * Runtime permissions as a stream: true once every permission asked for is granted.
 */
object PermissionHelper {

    private const val TAG = "PermissionHelper"
    private const val REQUEST_CODE = 0x5e1

    class PermissionRequestBuilder(private val activity: Activity) {
        private var permissions: Array<out String> = emptyArray()
        /**
         * By default the fallback emits false.
         */
        private var fallback: Observable<Boolean> = Observable.just(false)

        /** Already granted: true at once; else the system asks and the answer follows. */
        fun request(vararg permissions: String): Observable<Boolean> {
            // `all` over an empty list is true, so asking for no permissions yields true.
            if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
                return Observable.just(true)
            }
            val fragment = PermissionFragment()
            (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
            return fragment.ask(permissions)
        }

        fun permission(vararg permissions: String) = apply { this.permissions = permissions }

        /** What the stream gives when the request fails. */
        fun withDefault(fallback: Observable<Boolean>) = apply { this.fallback = fallback }

        /**
         * An error from the request is replaced by the fallback stream.
         */
        fun onGranted(action: Action1<Boolean>): Subscription =
            request(*permissions).onErrorResumeNext(fallback).subscribe(action)
    }

    /** Headless fragment that carries one request and its answer. */
    class PermissionFragment : Fragment() {
        /**
         * An AsyncSubject emits only its last value, and only once it completes, to subscribers
         * who joined before or after.
         */
        private val result = AsyncSubject.create<Boolean>()

        fun ask(permissions: Array<out String>): Observable<Boolean> {
            requestPermissions(permissions, REQUEST_CODE)
            return result
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // Results for other request codes are ignored.
            if (requestCode != REQUEST_CODE) return
            // An empty grantResults, as from an interrupted request, counts as not granted.
            result.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            result.onCompleted()
            // The removal is allowed to commit even after the host's state is saved.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
