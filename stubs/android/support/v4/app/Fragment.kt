package android.support.v4.app

/**
<<<<<<< HEAD
 * Stands in for the support library's Fragment (AndroidX's replaces it here): ARouter's route
 * processor looks this type up in the compiled classes when it reads the @Route classes, and
 * fails without it.
=======
 * Stands in for the support library's Fragment, which ARouter's route processor looks up by name
 * (it fails when the type is absent); Kotlin, so that it sits in the classes the processor reads.
>>>>>>> main
 */
open class Fragment
