/*
 * Makes MainView here another name for app.main.mvp.MainView.
 */
package com.app.tgtg.activities.main

typealias MainView = app.main.mvp.MainView
