/*
 * Creates a fresh MutableState on every call, through one shared instance.
 */
package app.checkout.payment

import app.navigation.livedata.MutableState

public class LiveDataFactory7 : () -> Any? {
  public override fun invoke(): Any? = MutableState<Any>()

  public companion object {
    public val instance: LiveDataFactory7 = LiveDataFactory7()
  }
}
