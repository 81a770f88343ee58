/*
 * Holds only the Context passed to its constructor.
 */
package app.map.decoration.margin

import android.content.Context

class DecorationMarginHolder(val context: Context)
