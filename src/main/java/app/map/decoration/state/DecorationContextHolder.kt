/*
 * Holds only the Context passed to its constructor.
 */
package app.map.decoration.state

import android.content.Context

class DecorationContextHolder(val context: Context)
