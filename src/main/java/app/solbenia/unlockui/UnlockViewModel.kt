/*
 * Declares a ViewModel with no state or methods of its own.
 */
package app.solbenia.unlockui

import androidx.lifecycle.ViewModel

class UnlockViewModel : ViewModel()
