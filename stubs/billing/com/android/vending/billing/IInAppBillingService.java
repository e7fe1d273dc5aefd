/*
 * Stand-in for Google Play's billing service interface, which is not rebuilt here. YayoGameMidlet
 * only holds a field of this type.
 */
package com.android.vending.billing;

/**
 * Google Play's billing interface declares the service's calls; this one declares none.
 */
public interface IInAppBillingService {
}
