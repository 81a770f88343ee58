/*
 * Creates a fresh MutableState on every call, through one shared instance.
 */
package app.checkout.payment

import app.navigation.livedata.MutableState

public class LiveDataFactory8 : () -> Any? {
  public override fun invoke(): Any? = MutableState<Any>()

  public companion object {
    public val instance: LiveDataFactory8 = LiveDataFactory8()
  }
}
