/*
 * Creates a new CipherHolder on every call, through one shared factory instance.
 */
package app.checkout.payment

import app.navigation.security.CipherHolder

public class CipherHolderFactory : () -> Any? {
  public override fun invoke(): Any? = CipherHolder()

  public companion object {
    public val instance: CipherHolderFactory = CipherHolderFactory()
  }
}
