package android.support.v4.app

/**
 * Stands in for the support library's Fragment, which ARouter's route processor looks up by name
 * (it fails when the type is absent); Kotlin, so that it sits in the classes the processor reads.
 */
open class Fragment
