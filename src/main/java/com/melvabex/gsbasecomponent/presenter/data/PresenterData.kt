package com.melvabex.gsbasecomponent.presenter.data

/**
 * Marks the items a presenter-driven list shows.
 */
interface PresenterData
