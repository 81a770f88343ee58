/*
 * Each call creates a fresh MutableState; the four shared instances use ids 0 to 3, and any other
 * id makes invoke throw NullPointerException.
 */
package app.checkout.payment

import app.navigation.livedata.MutableState

public class LiveDataFactory3(private val `$id`: Int) : () -> Any? {
  public override fun invoke(): Any? = when (`$id`) {
    0, 1, 2, 3 -> MutableState<Any>()
    else -> throw NullPointerException()
  }

  public companion object {
    public val first: LiveDataFactory3 = LiveDataFactory3(0)

    public val second: LiveDataFactory3 = LiveDataFactory3(1)

    public val third: LiveDataFactory3 = LiveDataFactory3(2)

    public val fourth: LiveDataFactory3 = LiveDataFactory3(3)
  }
}
