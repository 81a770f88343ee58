/*
 * Lets this package refer to app.navigation.Navigator as MainNavigation.
 */
package com.app.tgtg.navigation

typealias MainNavigation = app.navigation.Navigator
