/*
 * Lets this package name the app.main.mvp presenter contract as MainPresenter.
 */
package com.app.tgtg.activities.main

typealias MainPresenter = app.main.mvp.MainPresenter
