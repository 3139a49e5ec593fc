// Stands in for androidx.activity:activity-ktx (not served here): the viewModels() delegate of an
// activity, over lifecycle-viewmodel-ktx's ViewModelLazy.
package androidx.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy

inline fun <reified VM : ViewModel> ComponentActivity.viewModels(): Lazy<VM> =
    ViewModelLazy(VM::class, { viewModelStore }, { defaultViewModelProviderFactory })
