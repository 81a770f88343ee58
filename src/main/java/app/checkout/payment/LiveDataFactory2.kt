/*
 * Each call creates a fresh MutableState; the three shared instances use ids 0 to 2, and any other
 * id makes invoke throw NullPointerException.
 */
package app.checkout.payment

import app.navigation.livedata.MutableState

public class LiveDataFactory2(private val `$id`: Int) : () -> Any? {
  public override fun invoke(): Any? = when (`$id`) {
    0, 1, 2 -> MutableState<Any>()
    else -> throw NullPointerException()
  }

  public companion object {
    public val first: LiveDataFactory2 = LiveDataFactory2(0)

    public val second: LiveDataFactory2 = LiveDataFactory2(1)

    public val third: LiveDataFactory2 = LiveDataFactory2(2)
  }
}
