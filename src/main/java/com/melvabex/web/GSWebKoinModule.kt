package com.melvabex.web

import com.melvabex.web.view.WebViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The web pages' view model, for SGWebViewFragment.
 */
val GSWebModule = module {
    viewModel { WebViewModel() }
}
