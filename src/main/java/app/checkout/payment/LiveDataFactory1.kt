/*
 * Each call creates a fresh MutableState; the four shared instances use ids 0 to 3, and any other
 * id makes invoke throw NullPointerException.
 */
package app.checkout.payment

import app.navigation.livedata.MutableState

public class LiveDataFactory1(private val `$id`: Int) : () -> Any? {
  public override fun invoke(): Any? = when (`$id`) {
    0, 1, 2, 3 -> MutableState<Any>()
    else -> throw NullPointerException()
  }

  public companion object {
    public val first: LiveDataFactory1 = LiveDataFactory1(0)

    public val second: LiveDataFactory1 = LiveDataFactory1(1)

    public val third: LiveDataFactory1 = LiveDataFactory1(2)

    public val fourth: LiveDataFactory1 = LiveDataFactory1(3)
  }
}
