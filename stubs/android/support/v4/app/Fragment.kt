package android.support.v4.app

/**
 * Stands in for the support library's Fragment (AndroidX's replaces it here): ARouter's route
 * processor looks this type up in the compiled classes when it reads the @Route classes, and
 * fails without it.
 */
open class Fragment
