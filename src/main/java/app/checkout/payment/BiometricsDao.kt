package app.checkout.payment

import app.data.local.BiometricsDaoImpl
import com.app.tgtg.gateway.local.LocalDatabase

/** The app database's biometric secrets. */
fun LocalDatabase.biometricsDao() = BiometricsDaoImpl(this)
